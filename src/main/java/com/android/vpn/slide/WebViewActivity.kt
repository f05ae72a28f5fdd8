/*
 * Hosts a WebView that shows the terms page, the privacy page or a given URL. The choice is a page
 * type number that the companion starters store both in a static field and in the intent. An
 * optional bundle supplies the bar title and, when it has a version, a tag that is sent back with
 * any result. WebViewUrlClient and WebViewChromeClient reach into the activity through the
 * companion accessors. handleUrl parses a URL's query, turns the "kill_switch" or "connection"
 * action into an activity result, and always finishes.
 */
package com.android.vpn.slide

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import com.android.vpn.connect.StatisticFilter
import com.matrix.framework.ui.activity.DarkmagicAppCompatActivity
import com.rabbitvpn.vpn.R
import com.rabbitvpn.vpn.R.id as ViewIds
import app.ad.util.StringUtils
import app.feedback.WebViewChromeClient
import app.feedback.WebViewCloseListener
import app.feedback.WebViewUrlClient

class WebViewActivity : DarkmagicAppCompatActivity() {
    override fun getLayoutId(): Int = R.layout.activity_webview

    private lateinit var tvTitle: TextView
    private lateinit var webView: WebView

    private lateinit var progressBar: ContentLoadingProgressBar
    /**
     * Set only when the bundle carries a non-empty "key_version"; it is sent back as "key_web_tag"
     * with each result.
     */
    private var webTag: String? = null
    /**
     * Walks back through the WebView history first, so the activity closes only when there is no
     * earlier page.
     */
    override fun onBackPressed() {
        if (this.webView.canGoBack()) {
            this.webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.tvTitle = findViewById(R.id.tv_bar_title)
        findViewById<View>(ViewIds.view_back)
            .setOnClickListener(WebViewCloseListener(this))
        val bundleExtra: Bundle? = intent.getBundleExtra("key_bundle")
        if (bundleExtra != null) {
            val name = bundleExtra.getString("key_title")
            if (!name.isNullOrEmpty()) {
                tvTitle.text = name
            }
            val version = bundleExtra.getString("key_version")
            if (!version.isNullOrEmpty()) {
                this.webTag = StringUtils.concatStrings(name, version)
            }
        }
        this.progressBar = findViewById(R.id.progress_bar)
        this.webView = findViewById(R.id.web_view)
        val settings = webView.settings
        settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        // The suffix is appended straight onto the existing agent string with no separator.
        settings.userAgentString = settings.userAgentString + "vpn"
        webView.setWebViewClient(WebViewUrlClient(this))
        webView.setWebChromeClient(WebViewChromeClient(this))
        // The extra survives a recreated process, where the static field is back at 0.
        pageType = intent.getIntExtra("key_page_type", pageType)
        // Any other page type, including 0, leaves the WebView without a loaded page.
        if (pageType == 2) {
            webView.loadUrl(getString(R.string.terms_url))
        } else if (pageType == 3) {
            webView.loadUrl(getString(R.string.privacy_url))
        } else if (pageType == 7) {
            val stringExtra = intent.getStringExtra("key_operate")
            // The URL comes from the "key_operate" extra set by startWithUrl.
            webView.loadUrl(stringExtra)
        }
    }

    fun handleUrl(url: String) {
        parseUrlParams(url)
    }

    fun getProgressBar(): ContentLoadingProgressBar {
        return progressBar
    }

    private fun parseUrlParams(url: String) {
        try {
            val parameters: String = url.substring(url.indexOf("?") + 1, url.length)
            val paramList: List<String> =
                parameters.split("&")
            val hashMap = ArrayMap<String, String>(10)
            val paramIterator: Iterator<String> = paramList.iterator()
            while (paramIterator.hasNext()) {
                val param: String = paramIterator.next()
                val value: List<String> =
                    param.split("=")
                // A pair without "=" makes value[1] throw, and the catch below handles it. A later
                // duplicate key overwrites an earlier one, and values are not URL-decoded.
                hashMap.put(value[0], value[1])
            }
            when (hashMap.get("action")) {
                "kill_switch" -> {
                    val serverIntent = Intent()
                    serverIntent.putExtra("key_type", "kill_switch")
                    serverIntent.putExtra("key_web_tag", this.webTag)
                    setResult(5, serverIntent)
                }

                "connection" -> {
                    val country = hashMap.get("country_code")
                    var vpn = hashMap.get("city")
                    val type = hashMap.get("ss_type")
                    val uuid = hashMap.get("uuid")
                    val isSp = hashMap.get("is_special")
                    val icon = hashMap.get("img_src")
                    // Dashes become spaces, so "New-York" turns into "New York".
                    vpn = vpn?.replace("-", " ")
                    val serverIntent = Intent()
                    serverIntent.putExtra("key_server", vpn)
                    serverIntent.putExtra("key_country_code", country)
                    serverIntent.putExtra("key_location_id", uuid)
                    serverIntent.putExtra("key_type", type)
                    // Only the exact text "true" sets the flag; any other value or a missing key
                    // gives false.
                    serverIntent.putExtra("key_city_special", "true" == isSp)
                    serverIntent.putExtra("key_special_flag", icon)
                    serverIntent.putExtra("key_web_tag", this.webTag)

                    StatisticFilter.appendLog(
                        info = "select to connect " + vpn + " from web"
                    )
                    // Result code 1 marks a server selection; the kill_switch branch uses 5.
                    setResult(1, serverIntent)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs after success, an unknown action or a parse failure alike, so every handled URL
            // closes the screen. When setResult was not called, the caller gets the default
            // result.
            finish()
        }
    }

    companion object {
        /**
         * Shared by all instances; onCreate prefers the intent extra and falls back to this value.
         */
        var pageType: Int = 0

        /** Accessors for WebViewChromeClient and WebViewUrlClient. */
        @JvmStatic
        fun getProgressBar(activity: WebViewActivity): ContentLoadingProgressBar = activity.progressBar

        @JvmStatic
        fun handleUrl(activity: WebViewActivity, url: String) = activity.handleUrl(url)

        fun startPrivacy(context: Context) {
            pageType = 3
            context.startActivity(Intent(context, WebViewActivity::class.java).putExtra("key_page_type", 3))
        }

        fun startTerms(context: Context) {
            pageType = 2
            context.startActivity(Intent(context, WebViewActivity::class.java).putExtra("key_page_type", 2))
        }

        fun startWithUrl(
            context: Context,
            operate: String,
            bundle: Bundle? = null,
            reqCode: Int = -1
        ) {
            pageType = 7
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("key_page_type", 7)
            intent.putExtra("key_operate", operate)
            if (bundle != null) {
                intent.putExtra("key_bundle", bundle)
            }
            // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            val fromAct = context is Activity
            if (!fromAct) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // A result is requested only for a non-negative request code from an Activity.
            // Otherwise it is a plain start, and the result set in parseUrlParams does not reach
            // the caller.
            if (reqCode >= 0 && fromAct) {
                (context as Activity).startActivityForResult(intent, reqCode)
            } else {
                context.startActivity(intent)
            }
        }
    }
}
