/*
 * Runs one of several deferred actions on whatever thread executes it, chosen by kind, with target
 * and argument cast to the types that case needs. Cases deliver results to callbacks, update the
 * feedback and welcome screens, show a toast, or resume a coroutine; each returns after its single
 * action. Construction only stores the three values, so a wrong type surfaces as a cast failure
 * only when run is called.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import android.widget.Toast;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import ad.loader.cache.AdLoader;
import ad.loader.cache.ShowAdCoroutine;
import com.rabbitvpn.vpn.R;
import app.analytics.AnalyticsTracker;
import app.api.MainThreadCallback;
import app.connect.OpenMainLambda;
import app.feedback.FeedbackResultAction;
import app.network.http.HttpResponse;

import app.core.AppManager;
import base.task.ResultCallback;
import base.task.ResultTask;

import com.android.vpn.home.ui.WelcomeActivity;
import com.android.vpn.slide.FeedbackActivity;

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
                Function1 onResult = ((MainThreadCallback) this.target).resultHandler.onResult;
                // The result handler may have no onResult set, in which case the response is
                // dropped.
                if (onResult != null) {
                    onResult.invoke((HttpResponse) this.argument);
                }
                return;
            case 2:
                // The main screen opens only while the welcome screen is not paused, so a callback
                // arriving during a pause does nothing.
                if (!WelcomeActivity.isPaused((WelcomeActivity) this.target)) {
                    ((OpenMainLambda) this.argument).invoke();
                    return;
                }
                return;
            case 3:
                // The path in argument is decoded and shown as the attached photo; 0 is
                // View.VISIBLE, revealing the delete icon and its label.
                Bitmap decodeFile = BitmapFactory.decodeFile((String) this.argument);
                ((ImageView) ((FeedbackActivity) this.target).findViewById(R.id.img_photo)).setImageBitmap(decodeFile);
                ImageView imageView = (ImageView) ((FeedbackActivity) this.target).findViewById(R.id.img_delete);
                Intrinsics.checkNotNullExpressionValue(imageView, "img_delete");
                imageView.setVisibility(0);
                ((FeedbackActivity) this.target).findViewById(R.id.tv_delete_label).setVisibility(0);
                return;
            case 4:
                // On failure the draft is saved and an error tip shows the HTTP code; in both
                // outcomes the progress bar and loading layout are hidden (8 is View.GONE) and the
                // submitting flag is cleared.
                if (((HttpResponse) this.argument).isSuccess()) {
                    FeedbackActivity.onFeedbackSentOf(((FeedbackResultAction) this.target).activity);
                } else {
                    AnalyticsTracker.Companion.getInstance().logEvent("feedback_send_failed");
                    ((FeedbackResultAction) this.target).activity.saveDraft(false);
                    FeedbackActivity feedbackActivity = ((FeedbackResultAction) this.target).activity;
                    FeedbackActivity.showErrorTipOf(feedbackActivity, FeedbackActivity.getStateFailed(feedbackActivity), "Feedback Error: " + ((HttpResponse) this.argument).getHttpCode(), FeedbackActivity.getErrorInfo(((FeedbackResultAction) this.target).activity));
                }
                FeedbackActivity.getProgressBar(((FeedbackResultAction) this.target).activity).hide();
                FeedbackActivity.getLayoutLoading(((FeedbackResultAction) this.target).activity).setVisibility(8);
                FeedbackActivity.setSubmitting(((FeedbackResultAction) this.target).activity, false);
                return;
            case 5:
                Context applicationContext = AppManager.getApp((AppManager) this.target).getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "mApp.applicationContext");
                Toast.makeText(applicationContext, (String) this.argument, Toast.LENGTH_SHORT).show();
                return;
            case 6:
                ((ResultCallback) this.argument).onResult(((ResultTask) this.target).execute());
                return;
            case 7:
                Object dispatcher = this.target;
                kotlinx.coroutines.CancellableContinuation continuation = (kotlinx.coroutines.CancellableContinuation) this.argument;
                // resumeUndispatched resumes the continuation with Unit on the current thread
                // instead of dispatching it through the given dispatcher.
                continuation.resumeUndispatched((kotlinx.coroutines.CoroutineDispatcher) dispatcher, kotlin.Unit.INSTANCE);
                return;
            case 8:
                ((Function1) this.target).invoke(this.argument);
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
