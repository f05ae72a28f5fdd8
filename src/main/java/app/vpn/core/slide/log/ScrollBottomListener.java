/*
 * Holds the ScrollView given at construction and scrolls only that one; the clicked view is
 * ignored, so any button can trigger it.
 */
package app.vpn.core.slide.log;

import android.view.View;
import android.widget.ScrollView;

/**
 * Scrolls the log text to its end.
 */
public final class ScrollBottomListener implements View.OnClickListener {
    public final ScrollView scrollView;

    public ScrollBottomListener(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public final void onClick(View view) {
        this.scrollView.fullScroll(View.FOCUS_DOWN);
    }
}
