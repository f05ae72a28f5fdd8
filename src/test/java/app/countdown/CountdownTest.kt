package app.countdown

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.config3.CoreConfig
import app.config3.ServiceController
import com.android.vpn.home.ui.MainActivity
import com.rabbitvpn.vpn.R
import com.vpn.connect.bg.BaseService
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch


internal fun stateText(main: MainActivity) = main.findViewById<TextView>(R.id.tv_state).text.toString()

/** From the launcher to the main screen; the user taps connect and grants the VPN consent. */
internal fun AppHost.connectedMainScreen(rewardSeconds: Int): MainActivity {
    val main = openMain()
    CoreConfig.instance.setRts(rewardSeconds)
    tap(main, R.id.btn_connect)
    val consent = shadowOf(main).nextStartedActivityForResult
    shadowOf(main).receiveResult(consent.intent, Activity.RESULT_OK, null)
    assertTrue("not connected: " + AppHost.texts(main), waitFor(10_000) { stateText(main) == "Connected" })
    return main
}

/**
 * The reward-time countdown while connected, from the app's start: its notification, the saved seconds, the
 * stop at zero and its tip.
 */
@RunWith(RobolectricTestRunner::class)
class CountdownTest {
    private val host = AppHost()

    private val nm get() = host.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /** The notification [id] as the status bar would show it. */
    private fun shownNotification(id: Int): View =
        shadowOf(nm).getNotification(id).contentView.apply(host.app, FrameLayout(host.app))

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun rewardTimeRunningOutStopsTheVpn() {
        val main = host.connectedMainScreen(rewardSeconds = 7)
        // The foreground notification counts the time left down.
        assertTrue(host.waitFor(2_000) { text(shownNotification(10010), R.id.tv_content) == "Time left: 00:05" })
        host.advance(2_000)
        assertEquals("Time left: 00:03", text(shownNotification(10010), R.id.tv_content))
        // The countdown saves the seconds left every 5 s while it runs.
        assertTrue("rts not saved", host.waitFor(5_000) { CoreConfig.instance.getInt("rts", -1) == 5 })
        assertEquals("Connected", stateText(main))
        // At zero the VPN stops, the main screen says so and the "no reward" tip is posted.
        assertTrue("VPN not stopped", host.waitFor(10_000) { stateText(main) == "Disconnected" })
        assertEquals(BaseService.State.Stopped, ServiceController.state)
        assertEquals(0, CoreConfig.instance.getInt("rts", -1))
        val tip = shownNotification(10011)
        assertEquals("Your free time is used up. The VPN is off.", text(tip, R.id.tv_title))
        // The tip's button opens the main screen.
        tip.findViewById<View>(R.id.get_more).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(host.app).nextStartedActivity.component?.className)
    }

    /** The route update looks its host up once and ends with the answer that the lookup resumes it with. */
    @Test
    fun routeUpdateEndsWhenTheLookupAnswers() {
        var lookups = 0
        var pending: Continuation<Any?>? = null
        val service = object : ServiceHost {
            override val data = ConnectionStatus()
            override fun reload() {}
            override fun stopRunning(restart: Boolean, msg: String?) {}
            override fun shutdown() {}
            override fun resolve(host: String, completion: Continuation<Any?>): Any? {
                lookups++
                pending = completion
                return COROUTINE_SUSPENDED
            }
        }
        val route = object : RouteSource {
            override val target = object : RouteSource.Target { override val label = "example.org" }
            override fun start(value: Any?, completion: Continuation<Any?>): Any? = null
        }
        @Suppress("UNCHECKED_CAST")
        val update = RouteUpdateLambda(route, service, null) as suspend CoroutineScope.() -> Unit
        val job = GlobalScope.launch(Dispatchers.Unconfined, block = update)
        pending!!.resumeWith(Result.success(arrayOf(InetAddress.getLoopbackAddress())))
        assertEquals(1, lookups)
        assertTrue("the route update did not end", job.isCompleted)
    }
}
