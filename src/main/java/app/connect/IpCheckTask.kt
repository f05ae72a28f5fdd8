/*
 * After a one-second delay, fetches a fixed web page and logs a Web_ok_ip or Web_fail_ip analytics
 * event tagged with the current server's formatted IP.
 */
package app.connect

import app.analytics.AnalyticsTracker
import app.api.ApiHttpClient
import app.config3.ServiceController
import app.result.DataResult
import app.result.EmptyResult
import app.util.formatIp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class IpCheckTask {
    suspend fun run(coroutineScope: CoroutineScope) {
        delay(1000L)
        val result = ApiHttpClient(true, false, false).get(
            "https://www.facebook.com/", null
        )
        // A missing server, or an IP that formatIp turns into null, is logged as an empty string.
        var ip = ServiceController.currentServer()?.ip
        if (ip == null) {
            ip = ""
        } else {
            ip = formatIp(ip) ?: ""
        }
        val check = when {
            result.isSuccess() -> {
                AnalyticsTracker.getInstance().logKeyValueEvent("Web_ok_ip", "ip", ip)
                DataResult(Unit)
            }
            else -> EmptyResult
        }
        when (check) {
            is EmptyResult -> AnalyticsTracker.getInstance().logKeyValueEvent("Web_fail_ip", "ip", ip)
            else -> if (check is DataResult<*>) check.data
        }
    }
}
