/*
 * Connects through the real main screen and checks the connection still holds after 2.5 s. It then
 * taps connect again and expects the label to read Disconnected and the service to end Stopped.
 */
package com.android.vpn.home

import app.config3.ServiceController
import app.countdown.connectedMainScreen
import app.countdown.stateText
import com.rabbitvpn.vpn.R
import com.vpn.connect.bg.BaseService
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** With reward time left, a tap on the connect button while Connected disconnects. */
@RunWith(RobolectricTestRunner::class)
class DisconnectTest {
    private val host = AppHost()

    @Test
    fun tapWhileConnectedDisconnects() {
        // With 600 s of reward time the connection does not end on its own during the test, so the
        // stop can only come from the tap.
        val main = host.connectedMainScreen(rewardSeconds = 600)
        host.advance(2_500)
        assertEquals("Connected", stateText(main))
        host.tap(main, R.id.btn_connect)
        assertTrue("not disconnected: " + AppHost.texts(main), host.waitFor(5_000) { stateText(main) == "Disconnected" })
        // The service state must reach Stopped, not only the label.
        assertEquals(BaseService.State.Stopped, ServiceController.state)
    }
}
