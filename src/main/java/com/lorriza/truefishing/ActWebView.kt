package com.lorriza.truefishing

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows the page of the "url" extra. URLOpener and HTML.openURL open links here when no browser
 * with Custom Tabs can take them.
 */
class ActWebView : AppCompatActivity() {
    private lateinit var web: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        web = WebView(this)
        // Links followed on the page open in this view too.
        web.webViewClient = WebViewClient()
        setContentView(web)
        intent.getStringExtra("url")?.let { web.loadUrl(it) }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (web.canGoBack()) web.goBack() else super.onBackPressed()
    }
}
