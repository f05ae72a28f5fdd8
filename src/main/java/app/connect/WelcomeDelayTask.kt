package app.connect

import com.android.vpn.home.ui.WelcomeActivity
import kotlinx.coroutines.delay

/**
 * Shows tip 4 (on the main thread) after 6 s unless the coroutine is cancelled during the delay.
 */
internal class WelcomeDelayTask(val activity: WelcomeActivity) {

    suspend fun run() {
        delay(6000L)
        activity.runOnUiThread { activity.showTip(4) }
    }
}
