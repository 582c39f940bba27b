package app.zenravan

import android.content.Context
import android.content.Intent
import com.qualaro.robin.activity.HTMLActivity
import java.net.URI

/**
 * Opens the app's screens that several parts share.
 */
object ActivityNavigator {
    @JvmStatic
    fun openWebView(uri: URI, title: String, context: Context, source: String) {
        context.startActivity(
            Intent(context, HTMLActivity::class.java).putExtra("url", uri.toString())
                .putExtra("title", title).putExtra("source", source)
        )
    }
}
