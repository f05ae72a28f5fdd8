package app.broadcast

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.android.vpn.base.VpnApp

/**
 * The app's in-process event bus: the actions the application declares (VpnApp.getEventActions)
 * travel over one LocalBroadcastManager, and each arriving intent goes to the callbacks
 * registered for its action, on the main thread.
 */
class EventBus(context: Context) {

    private val manager = LocalBroadcastManager(context)

    private val receivers = HashMap<String, ArrayList<(Context, Intent) -> Unit>>()

    init {
        val filter = IntentFilter()
        VpnApp.instance.getEventActions()?.forEach { filter.addAction(it) }
        manager.registerReceiver(LocalReceiverRef(this), filter)
    }

    fun register(action: String, receiver: (Context, Intent) -> Unit) {
        synchronized(receivers) {
            receivers.getOrPut(action) { ArrayList() }.add(receiver)
        }
    }

    fun unregister(action: String, receiver: (Context, Intent) -> Unit) {
        synchronized(receivers) {
            receivers[action]?.remove(receiver)
        }
    }

    fun post(action: String) {
        manager.sendBroadcast(Intent(action))
    }

    fun post(action: String, key: String, value: Int) {
        manager.sendBroadcast(Intent(action).putExtra(key, value))
    }

    fun onReceive(context: Context, intent: Intent) {
        val targets = synchronized(receivers) { receivers[intent.action]?.toList() } ?: return
        for (receiver in targets) {
            receiver(context, intent)
        }
    }

    companion object {
        @JvmField
        val instance = EventBus(VpnApp.appContext)
    }
}
