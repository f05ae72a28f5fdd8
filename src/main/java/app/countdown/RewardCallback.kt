/*
 * Receives reward timer events from the VPN service and reflects them in the stored remaining
 * seconds and the countdown notification.
 */
package app.countdown

import android.content.Context
import com.vpn.connect.aidl.IVpnServiceCallback
import app.config3.CoreConfig
import app.config3.ServiceController

class RewardCallback(val factory: RewardCallbackFactory) : IVpnServiceCallback.Stub() {

        override fun stateChanged(state: Int, message: String?) {}

        override fun rewardTimeTick(remaining: Long, total: Long) {
            // Stores seconds only on multiples of 5000, e.g. 25000 stores 25 while 24000 stores
            // nothing.
            if (remaining % 5000 == 0L) {
                CoreConfig.instance.setRts((remaining / 1000).toInt())
            }
            // A tick equal to the total shows the tip; later ticks update only while the screen is
            // on.
            if (total == remaining) {
                factory.service.showTip(factory.service.service as Context, total, false)
            } else if (factory.service.isScreenOn()) {
                factory.service.updateCountdown(remaining)
            }
        }

        override fun rewardTimeElapses() {
            CoreConfig.instance.setRts(0)
            factory.service.showTip(factory.service.service as Context, 0L, true)
            ServiceController.instance.broadcastState()
        }
    }
