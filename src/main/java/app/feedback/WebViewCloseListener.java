/*
 * Closes the web view screen by finishing its activity when the attached view is clicked.
 */
package app.feedback;

import android.view.View;

import com.android.vpn.slide.WebViewActivity;

public final class WebViewCloseListener implements View.OnClickListener {
    public final WebViewActivity activity;

    public WebViewCloseListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
