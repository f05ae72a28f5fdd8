/*
 * Performs one of eight actions chosen by type, with the payload cast to whatever that action
 * needs. The actions are: hiding MainActivity's tip, rerunning a WelcomeTipTask, stopping a speed
 * test from two kinds of owner, releasing or starting a BasePresenter, running a ResultTask, and
 * idling a ConnectPresenter. A payload of the wrong type fails with ClassCastException when run.
 * Any other type throws NullPointerException.
 */
package unnamed

import android.view.View
import android.widget.TextView
import com.rabbitvpn.vpn.R.id as ViewIds
import app.connect.ConnectPresenter
import app.connect.WelcomeTipTask
import app.server.speed.DelayedStopAction
import app.server.speed.SpeedResultCallback
import app.vpn.bridge.BinderOwner
import app.receiver.bridge.BasePresenter
import com.android.vpn.home.ui.MainActivity
import com.android.vpn.home.ui.WelcomeActivity
import com.android.vpn.location.ui.speed.SpeedActivity
import base.task.ResultTask

class SwitchRunnable(
    val type: Int,
    val payload: Any,
) : Runnable {

    override fun run() {
        when (type) {
            // INVISIBLE hides the tip but keeps its layout space, unlike GONE.
            0 -> {
                ((payload as MainActivity).findCachedViewById(ViewIds.tv_tip) as TextView).visibility = View.INVISIBLE
            }
            1 -> {
                // Runs the task again, which now finds the minimum time passed and shows the tip.
                val task = payload as WelcomeTipTask
                task.run()
            }
            2 -> {
                val ad = payload as DelayedStopAction
                // isDirty keeps its default, so the test stops with SAVE
                SpeedActivity.stopTest(ad.owner.activity)
            }
            3 -> {
                val callback = payload as SpeedResultCallback
                // This passes false explicitly, unlike type 2, which relies on the default.
                SpeedActivity.stopTest(callback.owner.activity, false)
            }
            4 -> {
                (payload as BasePresenter<*>).release()
            }
            5 -> {
                (payload as BasePresenter<*>).onStart()
            }
            6 -> {
                val task = payload as ResultTask
                // The function's return value is stored in the shared result holder. The finally
                // block releases the presenter even if fn throws, and the exception then
                // propagates.
                try {
                    task.result.element = task.fn.invoke(task.arg)
                } finally {
                    task.presenter.release()
                }
            }
            7 -> {
                // The payload must be both a BinderOwner and a ConnectPresenter.
                val result = (payload as BinderOwner) as ConnectPresenter
                result.onIdle()
            }
            else -> throw NullPointerException()
        }
    }
}
