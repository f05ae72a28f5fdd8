/*
 * Wraps an EventBus as a (Context, Intent) callback and passes each call to onReceive.
 */
package app.broadcast

import android.content.Context
import android.content.Intent

class ReceiverRef(private val receiver: EventBus) : (Context, Intent) -> Unit {
    override fun invoke(context: Context, intent: Intent) {
        receiver.onReceive(context, intent)
    }
}
