/*
 * Turns the stored HTTP response into the owner's callback: success gives (true, 0, ""), otherwise
 * false with the response's error message or "ss failed".
 */
package app.connect

import app.network.http.HttpResponse
import kotlin.jvm.internal.Ref

class SpeedTestResultTask(
        val owner: VersionCheckTask,
        val resultRef: Ref.ObjectRef<HttpResponse?>
) {
    fun run() {
        val result: HttpResponse? = resultRef.element
        if (result == null || !result.isSuccess()) {
            owner.callback(false, 0L, resultRef.element?.getErrorMessage() ?: "ss failed")
        } else {
            owner.callback(true, 0L, "")
        }
    }
}
