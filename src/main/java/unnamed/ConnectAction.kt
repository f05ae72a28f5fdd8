/*
 * Forwards a connect message for serverId and host to the view, marked SmartConnect and true in
 * mode 1, otherwise Connect and false.
 */
package unnamed

import app.connect.MainView

class ConnectAction(
    private val mode: Int,
    private val serverId: Int,
    private val host: String?
) : (MainView) -> Unit {

    override fun invoke(v: MainView) {
        if (mode == 1) {
            v.showMessage(serverId, true, "SmartConnect", host)
        } else {
            v.showMessage(serverId, false, "Connect", host)
        }
    }
}
