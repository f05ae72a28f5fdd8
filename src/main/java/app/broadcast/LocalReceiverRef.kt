/*
 * Adapts an EventBus to the (Context, Intent) callback type by forwarding to its onReceive.
 */
package app.broadcast

import android.content.Context
import android.content.Intent

class LocalReceiverRef(private val receiver: EventBus) : (Context, Intent) -> Unit {
    override fun invoke(context: Context, intent: Intent) {
        receiver.onReceive(context, intent)
    }
}
