/*
 * Checks each tapped URL against the entries' links and opens the first match through
 * ActivityNavigator.
 */
package app.addon.adapters

import android.app.Activity
import android.content.Context
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.zenravan.ActivityNavigator
import com.qualaro.model.AddonOptionData
import org.json.JSONArray

/**
 * An HTML widget with several tap targets: a link whose URL is an entry's "link" opens that
 * entry (its type and value) in the app instead of in the web view.
 */
class MultiClickWebViewClient(private val context: Context, private val entries: JSONArray) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.url.toString()
        for (i in 0 until entries.length()) {
            val entry = entries.optJSONObject(i) ?: continue
            // The whole URL must equal the link exactly. Entries that are not objects are skipped.
            if (entry.optString("link") == url) {
                val data = AddonOptionData().apply {
                    name = entry.optString("name")
                    type = entry.optString("type")
                    value = entry.optString("value")
                }
                // The Activity argument is null when the context is not an Activity.
                ActivityNavigator.openDynamicObject(context as? Activity, context, data, "Html Addon")
                // True stops the web view from loading the URL; the false at the end lets it load
                // as usual.
                return true
            }
        }
        return false
    }
}
