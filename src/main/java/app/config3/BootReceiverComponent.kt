/*
 * Returns, on each call, a ComponentName for BootReceiver in the application stored by
 * ServiceController.init.
 */
package app.config3

import android.content.ComponentName
import com.vpn.connect.base.BootReceiver

object BootReceiverComponent : () -> ComponentName {
    override fun invoke() = ComponentName(ServiceController.app, BootReceiver::class.java)
}
