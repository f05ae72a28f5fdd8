/*
 * On click, hides the rate prompt if the activity has one, logs "click_slide_rate" and asks
 * DeviceHelper to open the store listing for this app's own package name.
 */
package app.feedback;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import app.analytics.AnalyticsTracker;
import app.support.DeviceHelper;

import com.android.vpn.slide.FeedbackActivity;

public final class FeedbackRateListener implements View.OnClickListener {
    public final FeedbackActivity activity;

    public FeedbackRateListener(FeedbackActivity feedbackActivity) {
        this.activity = feedbackActivity;
    }

    @Override
    public final void onClick(View view) {
        View ratePrompt = FeedbackActivity.getLayoutRatePrompt(this.activity);
        // The prompt may be null, in which case only the logging and the store request run.
        if (ratePrompt != null) {
            ratePrompt.setVisibility(View.GONE);
        }
        AnalyticsTracker.Companion.getInstance().logEvent("click_slide_rate");
        DeviceHelper deviceHelper = DeviceHelper.INSTANCE;
        String packageName = this.activity.getPackageName();
        Intrinsics.checkNotNullExpressionValue(packageName, "packageName");
        deviceHelper.openPlayStoreListing(packageName);
    }
}
