package host

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (README): the app as the launcher opens it, in Robolectric, until the main screen shows;
 * writes target/start/main.png and prints the texts on the screen. Run by `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val host = AppHost()
        // The splash waits on the clock and on background work (real time).
        val main = host.openMain()
        AppHost.screenshot(main, File("target/start/main.png"))
        println("main screen (target/start/main.png): " + AppHost.texts(main))
    }
}
