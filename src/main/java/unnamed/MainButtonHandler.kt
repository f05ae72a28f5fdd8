/*
 * Applies one of eleven fixed actions to a ConnectPresenter, chosen by index. The actions log a
 * direct-click event, set the entrance marker, start a smart connect with a reason string, toggle
 * the connection or close an interstitial ad. The companion holds one shared instance per index,
 * and some names differ from what their index does.
 */
package unnamed

import app.analytics.AnalyticsTracker
import app.config3.ServiceController
import app.connect.ConnectPresenter
import com.vpn.connect.bg.BaseService

class MainButtonHandler(private val index: Int) : (ConnectPresenter) -> Unit {

    override fun invoke(u: ConnectPresenter) {
        when (index) {
            // The event is logged only when entrance already equals clickConnect, and otherwise
            // nothing happens.
            0 -> if (u.entrance == u.clickConnect) {
                AnalyticsTracker.get().logEvent("main_click_direct")
            }
            1 -> {
                u.entrance = u.clickSmart
                u.startSmartConnect("big-connect-button")
            }
            2 -> {
                u.entrance = u.clickConnect
                u.toggleConnection(false)
            }
            3 -> u.entrance = u.clickChoose
            4 -> u.entrance = u.clickSmart
            5 -> u.startSmartConnect("jump page")
            6 -> u.startSmartConnect("this city-server was closed")
            7 -> u.entrance = u.clickSmart
            // Passes true only when the service state is exactly Connected, and passes false for
            // any other state.
            8 -> u.toggleConnection(
                ServiceController.getInstance().state === BaseService.State.Connected
            )
            // Indexes 9 and 10 perform the same action.
            9 -> u.closeInterstitialAd()
            10 -> u.closeInterstitialAd()
        }
    }

    companion object {
        val INSTANCE_CLICK_DIRECT = MainButtonHandler(0)
        // Connected taps the connect button to disconnect (2); a smart or unset selection connects
        // smart (1).
        val INSTANCE_CONNECT_BUTTON = MainButtonHandler(2)
        /**
         * Runs index 1, which marks entrance as smart and then starts a smart connect tagged
         * big-connect-button.
         */
        val INSTANCE_RESET_CONNECTED = MainButtonHandler(1)
        val INSTANCE_SHOW_DOWNLOAD = MainButtonHandler(3)
        val INSTANCE_ONLY_CONNECT = MainButtonHandler(4)
        val INSTANCE_JUMP_PAGE = MainButtonHandler(5)
        val INSTANCE_SERVER_CLOSED = MainButtonHandler(6)
        val INSTANCE_RESET_NEUTRAL = MainButtonHandler(7)
        val INSTANCE_CHECK_STATE = MainButtonHandler(8)
        val INSTANCE_REFRESH = MainButtonHandler(9)
        val INSTANCE_REFRESH_AGAIN = MainButtonHandler(10)
    }
}
