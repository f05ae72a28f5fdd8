/*
 * Runs one of four fixed background sync jobs, chosen by index. Job 0 stores the operate config,
 * job 1 applies detailed remote settings, job 2 stores purchase and download URLs, and job 3
 * starts an IP lookup. Jobs 0 to 2 block on a synchronous get and write only after a successful
 * response with non-empty values, so a failed request keeps the stored values. Job 3 enqueues an
 * OkHttp call and returns at once, and its outcome reaches IpInfoCallback. An index outside 0 to 3
 * does nothing.
 */
package unnamed

import app.api.ApiClient
import app.api.ApiHttpClient
import app.api.IpInfoCallback
import app.config2.ProfileConfig
import app.device.MainConfig
import app.network.http.HttpResponse
import app.network.http.handler.RequestLogger
import app.network.http.impl.HttpCallbackAdapter
import app.network.http.impl.NetLogger
import app.network.http.impl.RequestLog
import app.server.ServerConfig
import com.matrix.framework.network.NetException
import okhttp3.Request
import java.util.concurrent.TimeUnit

class ConfigSyncTask(private val index: Int) : () -> Unit {

    override fun invoke() {
        when (index) {
            0 -> {
                // Operate config
                val client = ApiHttpClient.companion.instance
                val url = ServerConfig.instance.getGiftUrl()
                val headers = ApiClient.buildRequestHeaders()
                val resp = client.get(url, headers)
                if (resp.isSuccess()) {
                    val info = ApiClient.parseResponse(resp.body)
                    // A null parse result or missing result leaves giftStr null, so the stored
                    // value stays unchanged.
                    val giftStr = info?.getResult()?.toString()
                    if (!giftStr.isNullOrEmpty()) {
                        MainConfig.getInstance().putString("operate_config", giftStr)
                    }
                }
            }
            1 -> {
                // Detailed entries, applied one by one
                val client = ApiHttpClient.companion.instance
                val sc = ServerConfig.instance
                val url = sc.getSettingUrl() + "?details=1"
                val headers = ApiClient.buildRequestHeaders()
                val resp = client.get(url, headers)
                if (resp.isSuccess()) {
                    val info = ApiClient.parseArrayResponse(resp.body)
                    val arr = info?.getResult()
                    if (arr != null) {
                        // An empty array applies nothing, and each object entry is applied in
                        // array order.
                        for (i in 0 until arr.length()) {
                            // Entries that are not JSON objects are skipped.
                            val obj = arr.optJSONObject(i)
                            obj?.let { ApiClient.applyRemoteSetting(it) }
                        }
                    }
                }
                // Both schedules run after the settings request whatever its outcome, so a failed
                // fetch still queues the IP lookup and link sync.
                ApiClient.scheduleIpLookup()
                ApiClient.scheduleLinkSync()
            }
            2 -> {
                // Purchase / download URLs
                val client = ApiHttpClient.companion.instance
                val sc = ServerConfig.instance
                val url = sc.getSettingUrlPath()
                val headers = ApiClient.buildRequestHeaders()
                val resp = client.get(url, headers)
                if (resp.isSuccess()) {
                    val info = ApiClient.parseResponse(resp.body)
                    // org.json optString returns an empty string for a missing key, which the
                    // isNullOrEmpty check then skips.
                    var purchase = info?.getResult()?.optString("purchase")
                    if (!purchase.isNullOrEmpty()) {
                        ProfileConfig.getInstance().putString("jump_to_pay", purchase)
                    }
                    // The same variable is reused for the download URL, and each key is stored
                    // independently, so one can be saved without the other.
                    purchase = info?.getResult()?.optString("download-android")
                    if (!purchase.isNullOrEmpty()) {
                        ProfileConfig.getInstance().putString("jump_to_download", purchase)
                    }
                }
            }
            3 -> {
                // Asynchronous GET request
                val client = ApiHttpClient.companion.instance
                val sc = ServerConfig.instance
                val url = sc.getAdminParseIpUrl()
                val headers = ApiClient.buildRequestHeaders()
                val task = IpInfoCallback()
                // The underlying OkHttp client is used directly so that the call can be enqueued
                // instead of run on this thread.
                val okClient = client.client
                val p = Request.Builder()
                p.url(url)
                for ((k, v) in headers) {
                    p.addHeader(k, v)
                }
                // The request is recorded before the call is made, so it is logged even if
                // creating the call throws.
                NetLogger.writeRecord(url, headers)
                // The start time is read only to compute the elapsed milliseconds for the failure
                // log below.
                val start = System.nanoTime()
                try {
                    val call = okClient.newCall(p.build())
                    // The adapter hands OkHttp's asynchronous response or failure to the
                    // IpInfoCallback.
                    call.enqueue(HttpCallbackAdapter(task))
                } catch (e: Exception) {
                    // Only exceptions thrown while creating or enqueuing the call arrive here, and
                    // network failures after enqueue go through the callback instead.
                    RequestLogger.log(
                        RequestLog(
                            url,
                            false,
                            "Get",
                            headers.toString(),
                            TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start),
                            null,
                            null,
                            null,
                            -1,
                            null,
                            e
                        )
                    )
                    // The exception is wrapped in a NetException response so the task gets this
                    // failure through the same onFailure path as a failed request.
                    task.onFailure(HttpResponse(NetException(e)))
                }
            }
        }
    }

    /**
     * INSTANCE_SETTINGS runs job 1 (settings with details=1) and INSTANCE_IP_LOOKUP runs job 3
     * (the IP lookup).
     */
    companion object {
        /**
         * One shared instance per job index, so callers pass these constants instead of building
         * new tasks.
         */
        val INSTANCE_CONFIG = ConfigSyncTask(0)
        val INSTANCE_SETTINGS = ConfigSyncTask(1)
        val INSTANCE_PURCHASE = ConfigSyncTask(2)
        val INSTANCE_IP_LOOKUP = ConfigSyncTask(3)
    }
}
