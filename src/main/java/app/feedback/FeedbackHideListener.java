/*
 * Hides the feedback screen's rate prompt when clicked and does nothing when the activity has no
 * prompt view.
 */
package app.feedback;

import android.view.View;

import com.android.vpn.slide.FeedbackActivity;

public final class FeedbackHideListener implements View.OnClickListener {
    public final FeedbackActivity activity;

    public FeedbackHideListener(FeedbackActivity feedbackActivity) {
        this.activity = feedbackActivity;
    }

    @Override
    public final void onClick(View view) {
        View ratePrompt = FeedbackActivity.getLayoutRatePrompt(this.activity);
        // The prompt view may be null.
        if (ratePrompt != null) {
            ratePrompt.setVisibility(View.GONE);
        }
    }
}
