/*
 * Waits one second, fetches /version on port 8080 of the current server, then reports the stored
 * response through callback via SpeedTestResultTask on the main dispatcher.
 */
package app.connect

import app.config3.ServiceController
import app.api.ApiHttpClient
import app.network.http.HttpResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VersionCheckTask(val callback: (Boolean, Long, String) -> Unit) {
    fun run(coroutineScope: CoroutineScope) {
        val resultRef = Ref.ObjectRef<HttpResponse?>()
        resultRef.element = null
        try {
            Thread.sleep(1000L)
            val serviceConfig = ServiceController.currentServer()
            val urlValue = "http://" + serviceConfig?.ip + ":8080/version"
            resultRef.element = ApiHttpClient.companion.instance.get(
                    urlValue, null
            )
        } catch (e: InterruptedException) {
            // An interrupt reports failure here, and the finally block still posts the result
            // task, which reports again with the null response.
            callback(false, 0L, e.message ?: "InterruptedException")
        } finally {
            // The result is always reported on the main thread
            coroutineScope.launch(Dispatchers.Main) {
                SpeedTestResultTask(this@VersionCheckTask, resultRef).run()
            }
        }
    }
}
