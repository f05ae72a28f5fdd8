package host

import org.junit.runner.Description
import org.junit.runner.notification.RunListener
import server.StubApiServer
import java.io.File
import javax.net.ssl.HttpsURLConnection

/**
 * Starts the stub API server (stubs/server) on loopback once for the test JVM, outside Robolectric's
 * sandbox, before any test runs (Surefire registers it). Its trust store is the one the JVM is given
 * (pom.xml argLine). Android's default hostname verifier checks the certificate's names, as OkHttp's does.
 */
class StubServerListener : RunListener() {
    override fun testRunStarted(description: Description?) {
        if (server == null) server = StubApiServer.start(8443, File("target/stub-server").absoluteFile)
        HttpsURLConnection.setDefaultHostnameVerifier(okhttp3.internal.tls.OkHostnameVerifier.INSTANCE)
    }

    companion object {
        var server: StubApiServer? = null
    }
}
