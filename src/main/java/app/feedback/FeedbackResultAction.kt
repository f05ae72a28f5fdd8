/*
 * Acts on an HTTP response only while the activity is alive and only once, then continues on the
 * UI thread.
 */
package app.feedback

import app.network.http.HttpResponse
import com.android.vpn.slide.FeedbackActivity
import unnamed.TaskRunnable

class FeedbackResultAction(@JvmField val activity: FeedbackActivity) : (HttpResponse) -> Unit {
    override fun invoke(it: HttpResponse) {
        // Short-circuiting means the handled flag is set only when the activity is still alive.
        if (activity.isFinishing || activity.isDestroyed || activity.getResponseHandled().getAndSet(true)) return
        activity.runOnUiThread(TaskRunnable(4, this, it))
    }
}
