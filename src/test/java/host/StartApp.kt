package host

import com.android.vpn.home.ui.MainActivity
import com.android.vpn.home.ui.WelcomeActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (README): the app as the launcher opens it, in Robolectric, until the main screen shows;
 * writes target/start/main.png and prints the texts on the screen. Run by tools/start.sh.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val host = AppHost()
        val welcome = host.launch(WelcomeActivity::class.java)
        println("splash: " + AppHost.texts(welcome))
        // The splash waits on the clock and on background work (real time): up to 20 s of real time.
        val until = System.currentTimeMillis() + 20_000
        while (org.robolectric.Shadows.shadowOf(welcome).peekNextStartedActivity() == null && System.currentTimeMillis() < until) {
            host.advance(500)
            Thread.sleep(200)
        }
        val main = host.next(welcome, MainActivity::class.java)
        host.advance(2_000)
        AppHost.screenshot(main, File("target/start/main.png"))
        println("main screen (target/start/main.png): " + AppHost.texts(main))
    }
}
