/*
 * Saves the feedback draft and then reposts itself on the activity's main handler every 5000 ms,
 * so it repeats until it is removed from that handler.
 */
package app.feedback;

import com.android.vpn.slide.FeedbackActivity;

public final class FeedbackRefreshTask implements Runnable {
    public final FeedbackActivity activity;

    public FeedbackRefreshTask(FeedbackActivity feedbackActivity) {
        this.activity = feedbackActivity;
    }

    @Override
    public void run() {
        this.activity.saveDraft();
        FeedbackActivity.getMainHandler(this.activity).postDelayed(this, 5000);
    }
}
