/*
 * Mirrors page-load progress onto the web view activity's progress bar, showing and updating it
 * below 100 and hiding it at 100.
 */
package app.feedback;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.android.vpn.slide.WebViewActivity;

import org.jetbrains.annotations.Nullable;

public final class WebViewChromeClient extends WebChromeClient {
    public final WebViewActivity activity;

    public WebViewChromeClient(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public void onProgressChanged(@Nullable WebView webView, int progress) {
        // At 100 the bar is hidden. Any lower value shows it and
        // updates the progress.
        if (progress == 100) {
            WebViewActivity.getProgressBar(this.activity).setVisibility(View.GONE);
            return;
        }
        WebViewActivity.getProgressBar(this.activity).setVisibility(View.VISIBLE);
        // The WebView's value, which ranges from 0 to 100, is passed to the bar unchanged.
        WebViewActivity.getProgressBar(this.activity).setProgress(progress);
    }
}
