/*
 * Routes a received broadcast to owner, whose expected type is fixed by mode, and owner is cast on
 * every call. The Context is not used.
 */
package unnamed

import android.content.Context
import android.content.Intent
import app.countdown.CountdownNotification
import app.countdown.ServiceHost
import com.vpn.connect.base.VpnRequestActivity

class VpnBroadcastReceiver(
    private val mode: Int, // 0: VpnRequestActivity, 1: ServiceHost, 2: CountdownNotification
    private val owner: Any
) : (Context, Intent) -> Unit {

    override fun invoke(context: Context, intent: Intent) {
        when (mode) {
            0 -> VpnRequestActivity.handleBroadcast(owner as VpnRequestActivity)
            1 -> {
                // Any other action, including a null action, is ignored.
                when (intent.action) {
                    "com.github.shadowsocks.RELOAD" -> (owner as ServiceHost).reload()
                    "com.github.shadowsocks.CLOSE" -> (owner as ServiceHost).stopRunning()
                    "com.github.shadowsocks.ERROR" -> (owner as ServiceHost).stopRunning(false, "error")
                    "android.intent.action.ACTION_SHUTDOWN" -> (owner as ServiceHost).shutdown()
                }
            }
            // The action is passed on unchanged and may be null.
            2 -> (owner as CountdownNotification).dispatchScreenAction(intent.action)
        }
    }
}
