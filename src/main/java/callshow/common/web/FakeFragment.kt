/*
 * A fragment whose whole view is a WebView with JavaScript and DOM storage on, loading the address
 * in url. The address comes through the constructor. When the system recreates the fragment
 * without that argument, the address is read back from the saved state.
 */
package callshow.common.web

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment

/**
 * A tab page showing the web page at [url].
 */
class FakeFragment(var url: String? = null) : Fragment() {

    private var webView: WebView? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A value from the constructor wins over the saved one.
        if (url == null) {
            url = savedInstanceState?.getString(KEY_URL)
        }
        val view = WebView(inflater.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            // Links open inside the page instead of an outside browser.
            webViewClient = WebViewClient()
        }
        webView = view
        // With no url, the WebView stays empty.
        url?.let { view.loadUrl(it) }
        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved every time, so a recreated instance can restore it in onCreateView.
        outState.putString(KEY_URL, url)
    }

    override fun onDestroyView() {
        // The WebView is destroyed along with the view; if the fragment lives on, the next
        // onCreateView builds and loads a new one.
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }

    private companion object {
        const val KEY_URL = "url"
    }
}
