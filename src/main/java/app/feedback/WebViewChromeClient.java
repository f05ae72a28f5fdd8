package app.feedback;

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
        // At 100 the bar is hidden (8 is GONE). Any lower value shows it (0 is VISIBLE) and
        // updates the progress.
        if (progress == 100) {
            WebViewActivity.getProgressBar(this.activity).setVisibility(8);
            return;
        }
        WebViewActivity.getProgressBar(this.activity).setVisibility(0);
        WebViewActivity.getProgressBar(this.activity).setProgress(progress);
    }
}
