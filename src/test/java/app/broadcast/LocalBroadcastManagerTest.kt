/*
 * Checks three things about LocalBroadcastManager. sendBroadcast returns whether any registered
 * filter matched the intent. Matching receivers are called later on the main looper, not inside
 * sendBroadcast. After unregisterReceiver, later broadcasts reach nobody. The plain Application
 * config keeps the app's own Application class out of the test.
 */
package app.broadcast

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LocalBroadcastManagerTest {
    @Test
    fun deliversOnTheMainThreadUntilUnregistered() {
        val manager = LocalBroadcastManager(RuntimeEnvironment.getApplication())
        val got = ArrayList<String>()
        val receiver: (Context, Intent) -> Unit = { _, intent -> got.add(intent.action!!) }
        manager.registerReceiver(receiver, IntentFilter("ACTION_network_lost"))

        assertEquals(true, manager.sendBroadcast(Intent("ACTION_network_lost")))
        assertEquals(false, manager.sendBroadcast(Intent("ACTION_other")))
        // Nothing has arrived yet: delivery is posted to the main looper and runs only when the
        // looper is idled.
        assertEquals(emptyList<String>(), got)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("ACTION_network_lost"), got)

        manager.unregisterReceiver(receiver)
        manager.sendBroadcast(Intent("ACTION_network_lost"))
        ShadowLooper.idleMainLooper()
        // Still one entry: the broadcast after unregistering was not delivered.
        assertEquals(1, got.size)
    }
}
