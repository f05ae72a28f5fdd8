/*
 * On success, runs SwitchRunnable(3, this) on the activity's UI thread; on failure, restarts the
 * speed test for the same activity.
 */
package app.server.speed

import com.android.vpn.location.ui.speed.SpeedActivity
import unnamed.SwitchRunnable

internal class SpeedResultCallback(val owner: SpeedDataApply) : ((Boolean) -> Unit) {
    override fun invoke(success: Boolean) {
        if (success) {
            this.owner.activity.runOnUiThread(SwitchRunnable(3, this))
        } else {
            SpeedActivity.restartSpeedTest(this.owner.activity)
        }
    }
}
