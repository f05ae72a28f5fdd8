/*
 * Holds the feedback activity so that FeedbackOptionClickListener can reach it after casting the
 * adapter's listener to this type.
 */
package app.feedback;

import com.android.vpn.slide.FeedbackActivity;

public final class FeedbackRequestCallback implements FeedbackActivity.RequestTypeListener {
    public final FeedbackActivity activity;

    public FeedbackRequestCallback(FeedbackActivity feedbackActivity) {
        this.activity = feedbackActivity;
    }
}
