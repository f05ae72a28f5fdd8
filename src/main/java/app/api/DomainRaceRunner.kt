/*
 * Races all configured domains for a fixed window, then picks a host from the ones that answered.
 * It stores that host, rebuilds the HTTP client for it, clears the session flag, and reports to
 * onComplete whether any domain succeeded.
 */
package app.api

import app.api.ApiClient as ApiHelper

import app.device.MainConfig
import app.server.ServerConfig
import java.util.Vector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class DomainRaceRunner(private val onComplete: (Boolean) -> Unit) {
    suspend fun run(scope: CoroutineScope) {

        val adminCheckPath = ServerConfig.instance.adminCheckPath
        val domains = ApiHelper.instance.loadIpList()

        val successDomains = Vector<String>()
        val activeJobs = ArrayList<Job>()

        for (domain in domains) {
            val job = scope.launch(Dispatchers.IO) {
                DomainCheckTask(domain, scope, adminCheckPath, successDomains, activeJobs).run()
            }
            activeJobs.add(job)
        }

        // Waits 1800 ms, then cancels every check that is still running.
        delay(1800L)
        activeJobs.forEach { it.cancel() }

        if (successDomains.isNotEmpty()) {
            // Prefer one of the first six hosts that is not an IP address
            val chosenHost = if (successDomains.size > 3) {
                val limit = minOf(6, successDomains.size)
                (0 until limit).firstNotNullOfOrNull { i ->
                    val d = successDomains[i]
                    if (!ApiHelper.instance.isIpAddress(d)) d else null
                } ?: successDomains[0]
            } else {
                successDomains[0]
            }
            ServerConfig.instance.host = chosenHost
            MainConfig.getInstance().putString("last_available_domain", chosenHost)
            ApiHttpClient.companion.replaceInstance(ApiHelper.instance.isIpAddress(ServerConfig.instance.host))
        }

        ApiHelper.sessionStarted.set(false)
        onComplete(successDomains.isNotEmpty())
    }
}
