package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import b.y.ga;

import ad.loader.cache.AdLoader;
import ad.loader.cache.ShowAdCoroutine;
import app.ViewIds;
import app.analytics.AnalyticsTracker;
import app.api.MainThreadCallback;
import app.connect.OpenMainLambda;
import app.feedback.FeedbackResultAction;
import app.network.http.HttpResponse;

import base.AppManager;
import base.task.ResultCallback;
import base.task.ResultTask;

import com.android.vpn.home.ui.WelcomeActivity;
import com.android.vpn.slide.FeedbackActivity;

/**
 * Runs one deferred action picked by kind. target and argument are cast without a check in each
 * case, so they must be the types that case expects; an unknown kind throws.
 */
public final class TaskRunnable implements Runnable {

    public final int kind;
    public final Object target;
    public final Object argument;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((ShowAdCoroutine) this.target).callback.invoke((AdLoader) this.argument);
                return;
            case 1:
                e.f.a.l onResult = ((MainThreadCallback) this.target).resultHandler.onResult;
                // With no result handler set, the response is dropped.
                if (onResult != null) {
                    onResult.invoke((HttpResponse) this.argument);
                }
                return;
            case 2:
                // invoke_2 is skipped while the WelcomeActivity is paused.
                if (!WelcomeActivity.isPaused((WelcomeActivity) this.target)) {
                    ((OpenMainLambda) this.argument).invoke_2();
                    return;
                }
                return;
            case 3:
                // decodeFile gives null for a file it cannot decode, and a null bitmap clears the
                // image.
                Bitmap decodeFile = BitmapFactory.decodeFile((String) this.argument);
                ((ImageView) ((FeedbackActivity) this.target).findCachedView(ViewIds.img_photo)).setImageBitmap(decodeFile);
                ImageView imageView = (ImageView) ((FeedbackActivity) this.target).findCachedView(ViewIds.img_delete);
                ga.a(imageView, "img_delete");
                // 0 is View.VISIBLE.
                imageView.setVisibility(0);
                return;
            case 4:
                if (((HttpResponse) this.argument).isSuccess()) {
                    FeedbackActivity.onFeedbackSentOf(((FeedbackResultAction) this.target).activity);
                } else {
                    AnalyticsTracker.Companion.getInstance().logEvent("feedback_send_failed");
                    FeedbackActivity.updateSendState(((FeedbackResultAction) this.target).activity, false, 1);
                    FeedbackActivity feedbackActivity = ((FeedbackResultAction) this.target).activity;
                    FeedbackActivity.showErrorTipOf(feedbackActivity, FeedbackActivity.getStateFailed(feedbackActivity), "Feedback Error: " + ((HttpResponse) this.argument).getHttpCode(), FeedbackActivity.getErrorInfo(((FeedbackResultAction) this.target).activity));
                }
                // The loading state is reset after both success and failure; 8 is View.GONE.
                FeedbackActivity.getProgressBar(((FeedbackResultAction) this.target).activity).stop();
                FeedbackActivity.getLayoutLoading(((FeedbackResultAction) this.target).activity).setVisibility(8);
                FeedbackActivity.setSubmitting(((FeedbackResultAction) this.target).activity, false);
                return;
            case 5:
                Context applicationContext = AppManager.getApp((AppManager) this.target).getApplicationContext();
                ga.a(applicationContext, "mApp.applicationContext");
                ga.a(applicationContext, (String) this.argument, 0, 2);
                return;
            // execute runs on whichever thread runs this, and its result goes straight to the
            // callback.
            case 6:
                ((ResultCallback) this.argument).onResult(((ResultTask) this.target).execute());
                return;
            case 7:
                Object dispatcher = this.target;
                f.a.g_2 continuation = (f.a.g_2) this.argument;
                ((f.a.h_2) continuation).a((f.a.a.c_2) dispatcher, e.i_2.a);
                return;
            case 8:
                ((e.f.a.l) this.target).invoke(this.argument);
                return;
            default:
                throw null;
        }
    }

    public TaskRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }
}
