/*
 * Dispatches upgrade info to the presenter as state update 1, only when enabled is true, dismissed
 * is false and info is non-null.
 */
package app.connect

import com.android.vpn.connect.api.entity.UpgradeInfo
import unnamed.VpnStateUpdater

class UpgradeCallback(val target: ConnectPresenter) :
    Function3<Boolean, Boolean, UpgradeInfo?, Unit> {
    override fun invoke(enabled: Boolean, dismissed: Boolean, info: UpgradeInfo?) {
        if (!enabled || dismissed || info == null) {
            return
        }
        target.dispatch(VpnStateUpdater(1, info))
    }
}
