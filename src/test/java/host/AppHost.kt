package host

import android.app.Activity
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The host's part of a Robolectric run, what Android does beside the app: it creates and binds the
 * services the app starts and binds, advances the main looper and the clock (letting background work
 * land), and opens the activities the app starts, passing results back to their callers.
 */
class AppHost {
    val app = RuntimeEnvironment.getApplication()
    private val services = HashMap<String, Service>()
    private val controllers = ArrayList<ActivityController<out Activity>>()
    private var startId = 0

    init {
        // Android names the active network's type ("WIFI"); Robolectric's default network has no name.
        val network = (app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager).activeNetworkInfo
        org.robolectric.util.ReflectionHelpers.setField(network, "mTypeName", "WIFI")
        // The VPN core's service is bound by the app; its binder is the one the service hands out.
        val service = service(com.vpn.connect.bg.VpnService::class.java.name)
        val bind = Intent(com.vpn.connect.bg.VpnService.ACTION_SERVICE).setComponent(ComponentName(app, service.javaClass))
        shadowOf(app).setComponentNameAndServiceForBindService(bind.component, service.onBind(bind))
    }

    private fun service(className: String): Service = services.getOrPut(className) {
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildService(Class.forName(className) as Class<Service>).create().get()
    }

    /** Starts an activity of the app as the launcher (or another app) would. */
    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T {
        val controller = Robolectric.buildActivity(cls, intent).setup()
        controllers.add(controller)
        advance(0)
        return controller.get()
    }

    /** Lets [ms] of clock time pass in small steps, serving what the app asked for on the way. */
    fun advance(ms: Long, step: Long = 100) {
        var left = ms
        do {
            Thread.sleep(20) // background threads (network, coroutines) get to post their results
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(minOf(step, left)))
            left -= step
            serveServices()
        } while (left > 0)
    }

    /**
     * Advances the clock until [done] holds (or [maxMs] passed) and returns whether it held; each 100 ms of
     * clock gives background work (network, coroutines) 20 ms of real time.
     */
    fun waitFor(maxMs: Long = 20_000, done: () -> Boolean): Boolean {
        var waited = 0L
        while (!done() && waited < maxMs) {
            advance(500); waited += 500
        }
        return done()
    }

    private fun serveServices() {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            // Robolectric lists bound intents among the started ones: a bind does not start the service.
            if (intent.action == com.vpn.connect.bg.VpnService.ACTION_SERVICE) continue
            val name = intent.component?.className ?: continue
            service(name).onStartCommand(intent, 0, ++startId)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Starts the app from the launcher and waits (up to 30 s of clock) until the splash opens the main screen. */
    fun openMain(): com.android.vpn.home.ui.MainActivity {
        val welcome = launch(com.android.vpn.home.ui.WelcomeActivity::class.java)
        waitFor(30_000) { shadowOf(welcome).peekNextStartedActivity() != null }
        val main = next(welcome, com.android.vpn.home.ui.MainActivity::class.java)
        advance(2_000)
        return main
    }

    /** Opens the activity [from] last started, as the system would, and returns it. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val started = shadowOf(from).nextStartedActivity ?: throw AssertionError("no activity started from $from")
        if (started.component?.className != cls.name) throw AssertionError("started $started, not ${cls.name}")
        return launch(cls, started)
    }

    /** Passes a finished child's result back to the activity that started it for a result. */
    fun returnResult(parent: Activity, child: Activity) {
        val shadowChild = shadowOf(child)
        val request = shadowOf(parent).nextStartedActivityForResult
        shadowOf(parent).receiveResult(request.intent, shadowChild.resultCode, shadowChild.resultIntent)
        advance(0)
    }

    fun tap(activity: Activity, id: Int) {
        val view = activity.findViewById<View>(id) ?: throw AssertionError("no view $id")
        if (!view.performClick()) throw AssertionError("view $id took no click")
        advance(0)
    }

    companion object {
        /** The texts shown on an activity's screen, top to bottom. */
        fun texts(activity: Activity): List<String> {
            val out = ArrayList<String>()
            fun walk(v: View) {
                if (!v.isShown) return
                if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
                if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
            }
            walk(activity.window.decorView)
            return out
        }

        /** A PNG of what the activity's window shows. */
        fun screenshot(activity: Activity, file: File) {
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            file.parentFile.mkdirs()
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
