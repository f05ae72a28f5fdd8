/*
 * Loads the server list JSON for a caller-supplied callback, preferring a cached copy and
 * otherwise fetching it over HTTP. The memory copy in ApiClient.serverListJson is filled from the
 * file at configPath when it is empty. On a fresh fetch, a successful result is written to both
 * memory and that file, the cache markers are refreshed and the callback gets the JSON. Every
 * failure gives the callback null and launches a FailureReporter on the main dispatcher.
 */
package app.api

import android.text.TextUtils
import app.config2.ServerListConfig
import app.config2.ProfileConfig
import app.device.MainConfig
import app.network.io.FileWriter
import app.server.ServerConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.File

class ConfigFetcher(val callback: (String?) -> Unit) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        var cached = ApiClient.serverListJson;
        if (TextUtils.isEmpty(cached)) {
            ApiClient.serverListJson = FileWriter.read(File(ServerConfig.instance.configPath))
            cached = ApiClient.serverListJson
        }
        // The cached list is reused while it is not expired and matches the current language.
        if (!ProfileConfig.getInstance().isServerExpired()) {
            val currentLanguage = MainConfig.getInstance().getCurrentLanguage()
            // Even while unexpired, an empty cached list falls through to a network fetch.
            if ((currentLanguage ?: "") == ServerListConfig.getInstance().getCachedServerList() && !TextUtils.isEmpty(cached)) {
                callback(cached)
                return
            }
        }
        // The stored speed test result is cleared whenever a fetch is about to happen, even if
        // that fetch later fails.
        ServerListConfig.getInstance().saveSpeedTestResult("")
        val authHeaders = ApiClient.buildAuthHeaders()
        val requestUrl = ServerConfig.instance.serverListUrl;
        val response = ApiHttpClient.companion.instance.get(requestUrl, authHeaders)
        if (response.isSuccess()) {
            val parsed = ApiClient.parseResponse(response.body)
            // Only code 0 with a result counts as success; anything else gives the callback null.
            if (parsed != null && parsed.code == 0 && parsed.result != null) {
                val resultJsonStr = parsed.result.toString()
                val file = File(ServerConfig.instance.configNewPath)
                if (file.exists()) {
                    FileWriter.delete(file)
                }
                // Memory and file are updated together, so a later call that finds memory empty
                // reads the same JSON back from configPath.
                ApiClient.serverListJson = resultJsonStr
                val listFile = File(ServerConfig.instance.configPath)
                FileWriter.write(listFile, resultJsonStr, false)
                ServerListConfig.getInstance().cacheServerList()
                ProfileConfig.getInstance().setServerExpireTime()
                callback(parsed.result.toString())
                return
            }
            callback(null)
            scope.launch(Dispatchers.Main, block = FailureReporter(response))
        } else {
            // On a 401, the login state is also cleared before the null callback.
            if (response.getHttpCode() == 401) {
                ApiClient.clearLoginState()
            }
            callback(null)
            scope.launch(Dispatchers.Main, block = FailureReporter(response))
        }
    }
}
