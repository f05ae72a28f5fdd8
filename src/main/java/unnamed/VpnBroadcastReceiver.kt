package unnamed

import android.content.Context
import android.content.Intent
import app.countdown.CountdownNotification
import app.countdown.ServiceContext
import com.vpn.connect.base.VpnRequestActivity

class VpnBroadcastReceiver(
    private val mode: Int, // 0: VpnRequestActivity, 1: ServiceContext, 2: CountdownNotification
    private val owner: Any
) : (Context, Intent) -> Unit {

    /**
     * The owner must be the type listed for its mode, or the cast throws; unknown modes do
     * nothing.
     */
    override fun invoke(context: Context, intent: Intent) {
        when (mode) {
            0 -> VpnRequestActivity.handleBroadcast(owner as VpnRequestActivity)
            1 -> {
                // Unlisted actions, and a null action, match no branch and are ignored.
                when (intent.action) {
                    "com.github.shadowsocks.RELOAD" -> (owner as ServiceContext).getNotifier().reload()
                    "com.github.shadowsocks.CLOSE" -> (owner as ServiceContext).getNotifier().stop()
                    "com.github.shadowsocks.ERROR" -> (owner as ServiceContext).getNotifier().stop(false, "error")
                    "android.intent.action.ACTION_SHUTDOWN" -> (owner as ServiceContext).getNotifier().shutdown()
                }
            }
            // The action is passed through unchecked and may be null.
            2 -> CountdownNotification.dispatchScreenAction(owner as CountdownNotification, intent.action)
        }
    }
}
