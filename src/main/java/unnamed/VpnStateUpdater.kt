/*
 * Applies one update to the main view, chosen by mode, with payload cast to the type that mode
 * expects. Mode 5 marks the service connected and may also dispatch a vote-tip step through the
 * payload's target.
 */
package unnamed

import app.connect.ConnectPresenter
import app.connect.ConnectTestCallback
import app.connect.MainView
import app.device.MainConfig
import com.android.vpn.connect.api.entity.AnnouncementInfo
import com.android.vpn.connect.api.entity.UpgradeInfo
import com.vpn.connect.bg.BaseService

class VpnStateUpdater(
    private val mode: Int,
    private val payload: Any
) : (MainView) -> Unit {

    override fun invoke(v: MainView) {
        when (mode) {
            0 -> v.onServiceStateChanged(payload as BaseService.State, true)
            1 -> v.showUpgrade(payload as UpgradeInfo)
            2 -> v.showAnnouncement(payload as AnnouncementInfo)
            3 -> v.showError(payload as String)
            4 -> {
                val presenter = payload as ConnectPresenter
                // Uses server id -1 and empty labels, and takes only the smart flag from the
                // presenter.
                v.showMessage(-1, presenter.smartMode, "", "")
            }
            5 -> {
                v.onServiceStateChanged(BaseService.State.Connected)
                val config = MainConfig.getInstance()
                if (!config.getBoolean("voted_in_gp", false)) {
                    val firstUse = config.getFirstUseTime()
                    // Elapsed time is converted to whole hours with integer division, so 24 hours
                    // 59 minutes gives 24 and does not pass.
                    if ((System.currentTimeMillis() - firstUse) / 3600000L > 24) {
                        val showTime = config.getLong("show_vote_tip", 0L)
                        // A stored time of 0 means the tip was never shown, so the alternate step
                        // is dispatched at once. Otherwise the other step waits until more than
                        // 168 whole hours have passed since the tip was shown.
                        if (showTime > 0L) {
                            if ((System.currentTimeMillis() - showTime) / 3600000L > 168) {
                                val task = payload as ConnectTestCallback
                                task.target.dispatch(StateTransitionLambda.disconnectedStep)
                            }
                        } else {
                            val task = payload as ConnectTestCallback
                            task.target.dispatch(StateTransitionLambda.disconnectedStepAlt)
                        }
                    }
                }
            }
        }
    }
}
