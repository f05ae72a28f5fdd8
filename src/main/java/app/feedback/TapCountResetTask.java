/*
 * Posted by AboutTapListener on the first tap of a round; when run, it sets the about activity's
 * tap count back to zero and so ends the window for the three-tap gesture.
 */
package app.feedback;

import com.android.vpn.slide.AboutActivity;

public final class TapCountResetTask implements Runnable {
    public final AboutTapListener listener;

    public TapCountResetTask(AboutTapListener aboutTapListener) {
        this.listener = aboutTapListener;
    }

    @Override
    public final void run() {
        AboutActivity.setTapCount(this.listener.activity, 0);
    }
}
