package app.countdown

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.widget.TextView
import app.config3.CoreConfig
import app.config3.ServiceController
import com.android.vpn.home.ui.MainActivity
import com.android.vpn.home.ui.WelcomeActivity
import com.rabbitvpn.vpn.R
import com.vpn.connect.bg.BaseService
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf


internal fun stateText(main: MainActivity) = main.findViewById<TextView>(R.id.tv_state).text.toString()

/** Advances the clock until [done] holds (or [maxMs] passed) and returns whether it held. */
internal fun AppHost.waitFor(maxMs: Long, done: () -> Boolean): Boolean {
    var waited = 0L
    while (!done() && waited < maxMs) {
        advance(500); waited += 500
    }
    return done()
}

/** From the launcher to the main screen; the user taps connect and grants the VPN consent. */
internal fun AppHost.connectedMainScreen(rewardSeconds: Int): MainActivity {
    val welcome = launch(WelcomeActivity::class.java)
    waitFor(10_000) { shadowOf(welcome).peekNextStartedActivity() != null }
    val main = next(welcome, MainActivity::class.java)
    advance(2_000)
    CoreConfig.instance.setRts(rewardSeconds)
    tap(main, R.id.btn_connect)
    val consent = shadowOf(main).nextStartedActivityForResult
    shadowOf(main).receiveResult(consent.intent, Activity.RESULT_OK, null)
    assertTrue("not connected: " + AppHost.texts(main), waitFor(10_000) { stateText(main) == "Connected" })
    return main
}

/** Issue 7: the VPN service link and the reward-time countdown, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class CountdownTest {
    private val host = AppHost()

    @Test
    fun rewardTimeRunningOutStopsTheVpn() {
        val main = host.connectedMainScreen(rewardSeconds = 7)
        // The countdown saves the seconds left every 5 s while it runs.
        assertTrue("rts not saved", host.waitFor(5_000) { CoreConfig.instance.getInt("rts", -1) == 5 })
        assertEquals("Connected", stateText(main))
        // At zero the VPN stops, the main screen says so and the "no reward" tip is posted.
        assertTrue("VPN not stopped", host.waitFor(10_000) { stateText(main) == "Disconnected" })
        assertEquals(BaseService.State.Stopped, ServiceController.state)
        assertEquals(0, CoreConfig.instance.getInt("rts", -1))
        val nm = host.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertNotNull(shadowOf(nm).getNotification(10011))
    }
}
