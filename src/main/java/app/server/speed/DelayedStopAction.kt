/*
 * Posts SwitchRunnable(2, this) on the main looper to run 2000 ms after being invoked;
 * SpeedInitAction builds one for each test run.
 */
package app.server.speed

import android.os.Handler
import android.os.Looper
import unnamed.SwitchRunnable

internal class DelayedStopAction(val owner: SpeedInitAction) : () -> Unit {
    override fun invoke() {
        Handler(Looper.getMainLooper()).postDelayed(SwitchRunnable(2, this), 2000)
    }
}
