/*
 * Intercepts navigations whose URL contains "localapi", hands them to the activity's handleUrl and
 * returns true so the WebView does not load them; other URLs, including null, get the default
 * handling.
 */
package app.feedback;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.vpn.slide.WebViewActivity;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.Nullable;

public final class WebViewUrlClient extends WebViewClient {
    public final WebViewActivity activity;

    public WebViewUrlClient(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(@Nullable WebView webView, @Nullable String url) {
        // The match is case-sensitive and can fall anywhere in the URL, so "localapi" inside a
        // query string also diverts the load.
        if (url == null || !StringsKt.contains(url, "localapi", false)) {
            return super.shouldOverrideUrlLoading(webView, url);
        }
        WebViewActivity.handleUrl(this.activity, url);
        return true;
    }
}
