/*
 * Shows a WebView with JavaScript on. The html extra wins over the url extra, and with neither the
 * page is blank.
 */
package com.qualaro.robin.activity

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity

/**
 * A web page: the "url" extra, or the "html" extra, under the "title" extra.
 */
class HTMLActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("title") ?: ""
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        setContentView(webView)
        val html = intent.getStringExtra("html")
        if (html != null) {
            // A null base URL loads the markup with no origin, so relative links in it have
            // nothing to resolve against.
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
        } else {
            webView.loadUrl(intent.getStringExtra("url") ?: "about:blank")
        }
    }
}
