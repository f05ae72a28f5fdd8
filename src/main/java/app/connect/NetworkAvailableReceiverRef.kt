/*
 * Wraps ConnectPresenter.onReceive as a (Context, Intent) function, forwarding both arguments
 * unchanged.
 */
package app.connect

import android.content.Context
import android.content.Intent

class NetworkAvailableReceiverRef(private val receiver: ConnectPresenter) : Function2<Context, Intent, Unit> {
    override fun invoke(context: Context, intent: Intent) {
        receiver.onReceive(context, intent)
    }
}
