/*
 * Handles a tap on one row of the feedback request-type list. It logs an analytics event chosen by
 * the row position, then reaches the activity through the adapter's listener to hide the list,
 * call rotateArrowOf with false and update the request-type label. Row 0 resets the label to the
 * default string and shows the rate prompt; any other row shows its own text from requestTypes.
 */
package app.feedback;

import android.text.TextUtils;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import app.analytics.AnalyticsTracker;

import com.android.vpn.base.view.RtlTextView;
import com.android.vpn.slide.FeedbackActivity;
import com.rabbitvpn.vpn.R;

public final class FeedbackOptionClickListener implements View.OnClickListener {
    public final FeedbackActivity.RequestTypeAdapter adapter;
    public final int position;

    public FeedbackOptionClickListener(FeedbackActivity.RequestTypeAdapter requestTypeAdapter, int position) {
        this.adapter = requestTypeAdapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Without an adapter listener nothing happens, not even the analytics event.
        if (this.adapter.itemListener != null) {
            // Positions outside 0 to 6 log no event but still update the label below; for example,
            // position 2 logs "feedback_connect" and then shows requestTypes[2].
            switch (this.position) {
                case 0:
                    AnalyticsTracker.Companion.getInstance().logEvent("feedback_love");
                    break;
                case 1:
                    AnalyticsTracker.Companion.getInstance().logEvent("feedback_servers");
                    break;
                case 2:
                    AnalyticsTracker.Companion.getInstance().logEvent("feedback_connect");
                    break;
                case 3:
                    AnalyticsTracker.Companion.getInstance().logEvent("feedback_bugs");
                    break;
                case 4:
                    AnalyticsTracker.Companion.getInstance().logEvent("feedback_tech");
                    break;
                case 5:
                    AnalyticsTracker.Companion.getInstance().logEvent("feedback_suggest");
                    break;
                case 6:
                    AnalyticsTracker.Companion.getInstance().logEvent("feedback_other");
                    break;
            }
            FeedbackActivity.RequestTypeListener requestTypeListener = this.adapter.itemListener;
            if (requestTypeListener != null) {
                boolean isFirst = this.position == 0;
                // The position indexes requestTypes directly, so it must lie within the array or
                // this line throws before any view changes.
                String str = this.adapter.requestTypes[this.position];
                Intrinsics.checkNotNullExpressionValue(str, "requestList[position]");
                // The listener is cast to FeedbackRequestCallback, so any other
                // RequestTypeListener implementation fails here with a ClassCastException.
                FeedbackActivity feedbackActivity = ((FeedbackRequestCallback) requestTypeListener).activity;
                // The option list is hidden once a choice is made.
                FeedbackActivity.getLayoutRv(feedbackActivity).setVisibility(View.GONE);
                FeedbackActivity.rotateArrowOf(feedbackActivity, false);
                if (isFirst) {
                    ((RtlTextView) feedbackActivity.findViewById(R.id.tv_request_type)).setText(R.string.feedback_request_type);
                    FeedbackActivity.showRatePrompt(feedbackActivity);
                } else if (!TextUtils.isEmpty(str)) {
                    RtlTextView rtlTextView2 = (RtlTextView) feedbackActivity.findViewById(R.id.tv_request_type);
                    Intrinsics.checkNotNullExpressionValue(rtlTextView2, "tv_request_type");
                    rtlTextView2.setText(str);
                }
            }
        }
    }
}
