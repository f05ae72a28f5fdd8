/*
 * Defers a connect-button update: invoking it passes the stored state and shouldConnect flag to
 * button.updateStateInternal.
 */
package app.home.view

import com.android.vpn.home.view.ConnectButton
import com.vpn.connect.bg.BaseService

internal class ConnectStateUpdate(val button: ConnectButton, val state: BaseService.State, val shouldConnect: Boolean) : (() -> Unit) {
    override fun invoke() = button.updateStateInternal(this.state, this.shouldConnect)
}
