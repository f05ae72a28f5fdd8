package app.vpn.bridge

import android.content.ComponentName
import android.view.View
import app.config3.ServiceController
import app.countdown.connectedMainScreen
import app.countdown.stateText
import com.rabbitvpn.vpn.R
import com.vpn.connect.bg.BaseService
import com.vpn.connect.bg.VpnService
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The service link tells the main screen what the VPN service reports. */
@RunWith(RobolectricTestRunner::class)
class VpnServiceLinkTest {
    private val host = AppHost()

    @Test
    fun serviceLinkReportsConnectedAndADisconnectedService() {
        // Connected reaches the screen through the link (stateChanged, then the connect test).
        val main = host.connectedMainScreen(rewardSeconds = 600)
        // The system drops the link (the service's process died): the app no longer takes the VPN as
        // connected, so the next tap on connect starts a new connection instead of stopping the old one.
        val link = shadowOf(host.app).boundServiceConnections.single { it is VpnServiceConnection }
        link.onServiceDisconnected(ComponentName(host.app, VpnService::class.java))
        host.advance(0)
        assertEquals(BaseService.State.Idle, ServiceController.state)
        main.findViewById<View>(R.id.btn_connect).performClick()
        assertEquals("Connecting", stateText(main))
    }
}
