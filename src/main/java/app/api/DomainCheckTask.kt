/*
 * Probes one domain with an HTTPS GET to the given path and, when the response succeeds, appends
 * the domain to the shared success list that DomainRaceRunner reads.
 */
package app.api

import app.api.ApiClient as ApiHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import java.util.Vector

internal class DomainCheckTask(private val domain: String, private val parentScope: CoroutineScope,
                               private val path: String, private val fastDomains: Vector<String>,
                               private val jobs: ArrayList<Job>) {
    fun run() {
        val isIp = ApiHelper.instance.isIpAddress(domain)
        val url = "https://$domain/$path"
        val response = ApiHttpClient(true,isIp, false).get(url,
            ApiHelper.instance.buildRequestHeaders())
        if (response.isSuccess()) {
            // Vector synchronizes add, so parallel tasks can append at once, and the list ends up
            // in completion order.
            fastDomains.add(domain)
        }
    }



}
