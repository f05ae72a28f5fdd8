/*
 * Probes one domain as part of a batch that DomainProbeLauncher starts, adding the domain to the
 * shared list on success and logging an ok or fail analytics event. Each job bumps a shared atomic
 * counter, and the job that brings it up to the batch size publishes the outcome. Unless the
 * launcher runs an admin check, that job makes the first domain to succeed the server host and
 * stores it, or clears the stored domain when none succeeded. It then rebuilds the HTTP client
 * instance for the current host and clears the session flag.
 */
package app.api

import app.api.ApiClient as ApiHelper

import app.analytics.AnalyticsTracker
import app.device.MainConfig
import app.server.ServerConfig
import app.result.DataResult
import app.result.EmptyResult
import core.log.DomainLogger
import java.util.Vector
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope

internal class DomainProbeJob(
    private val domain: String,
    private val task: DomainProbeLauncher,
    private val parentScope: CoroutineScope,
    private val path: String,
    private val fastDomains: Vector<String>,
    private val jobs: ArrayList<String>,
    private val completedCount: AtomicInteger
) {
    fun run(scope: CoroutineScope) {

        val url = "https://$domain/$path"
        val isIp = ApiHelper.instance.isIpAddress(domain)
        val request = ApiHttpClient(true, isIp, task.adminCheck)
        val response = request.get(url)

        val domainType = domainLabel(domain)
        val result = if (response.isSuccess()) {
            fastDomains.add(domain)
            AnalyticsTracker.instance.logEvent("Domain_ok_$domainType")
            DataResult(Unit)
        } else {
            EmptyResult
        }

        if (result is EmptyResult) AnalyticsTracker.instance.logEvent("Domain_fail_$domainType")

        // The last finished probe publishes the result
        val count = completedCount.incrementAndGet()
        // Here jobs is the launcher's domain list, so with three domains only the third completion
        // enters; incrementAndGet lets exactly one job see that value.
        if (count == jobs.size) {
            if (!task.adminCheck) {
                if (fastDomains.isNotEmpty()) {
                    AnalyticsTracker.instance.logEvent(
                        "admin_connect_ok")
                    // Index 0 is the earliest success, since each job appends as soon as its own
                    // response arrives.
                    ServerConfig.instance.host = fastDomains[0]
                    MainConfig.getInstance().putString("last_available_domain", fastDomains[0])
                    DomainLogger.logger.log("domainLog", "测试完成，最快的是->${fastDomains[0]}")
                } else {
                    AnalyticsTracker.getInstance().logEvent(
                        "admin_connect_fail")
                    MainConfig.getInstance().putString("last_available_domain", null)
                    val logger = DomainLogger.logger
                    if (logger.isEnabled()) {
                        logger.clear("domainLog")
                    }
                }
            }

            "-done- ${ServerConfig.instance.host} --"

            ApiHttpClient.companion.replaceInstance(ApiHelper.instance.isIpAddress(ServerConfig.instance.host))
            ApiHelper.sessionStarted.set(false)
        }
    }
}

/** The domain as a part of an event name: each character other than a letter or digit becomes '_'. */
private fun domainLabel(domain: String): String = domain.replace(Regex("[^A-Za-z0-9]"), "_")
