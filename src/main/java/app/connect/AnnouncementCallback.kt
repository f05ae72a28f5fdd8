/*
 * Forwards an announcement to the presenter as state update 2, dropping it when it is null, its
 * update time is empty, or that time equals the stored "emergency_id".
 */
package app.connect

import app.device.MainConfig
import com.android.vpn.connect.api.entity.AnnouncementInfo
import unnamed.VpnStateUpdater

class AnnouncementCallback(val target: ConnectPresenter) : Function1<AnnouncementInfo?, Unit> {
    override fun invoke(info: AnnouncementInfo?) {
        if (info == null || info.udpateTime.length <= 0) {
            return
        }
        // Skip announcements that were already shown
        if (info.udpateTime == MainConfig.Companion.instance.getString("emergency_id", null)) {
            return
        }
        target.dispatch(VpnStateUpdater(2, info))
    }
}
