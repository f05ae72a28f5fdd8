/*
 * Starts a concurrent probe of every configured domain. It clears the domain log, passes a fresh
 * random UUID to setDomain, then launches one DomainProbeJob per domain on the IO dispatcher, and
 * all of them share one result Vector and one completion counter.
 */
package app.api

import app.api.ApiClient as ApiHelper

import app.server.ServerConfig
import core.log.DomainLogger
import java.util.UUID
import java.util.Vector
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class DomainProbeLauncher(val adminCheck: Boolean) {

    fun run(scope: CoroutineScope) {
        val logger = DomainLogger.logger
        if (logger.isEnabled()) {
            logger.clear("domainLog")
        }

        try {
            val adminCheckPath = ServerConfig.instance.adminCheckPath
            val domains = ApiHelper.instance.loadIpList()
            val resultDomains = Vector<String>()

            var sessionToken = UUID.randomUUID().toString()
            ApiHelper.instance.setDomain(sessionToken)

            // All jobs share this counter so that the last one to finish can tell it is last, as
            // DomainProbeJob relies on.
            val completedCount = AtomicInteger()

            DomainLogger.logger.log("domainLog","测试配置的 -- size -> ${domains.size}")
            for (domain in domains) {
                // The launches are not awaited, so run returns right after queuing the jobs.
                scope.launch(Dispatchers.IO) {
                    DomainProbeJob(domain,this@DomainProbeLauncher, scope, adminCheckPath,
                        resultDomains, domains, completedCount ).run(this)
                }
            }
        } catch (e: Exception) {
            // Errors are ignored; no probe will end the session, so it may start again.
            ApiHelper.sessionStarted.set(false)
        }
    }


}
