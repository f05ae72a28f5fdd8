package app.api

import android.text.TextUtils
import app.config2.CommonCacheConfig
import app.config2.ProfileConfig
import app.device.MainConfig
import app.network.io.FileWriter
import app.server.ApiUrls
import f.a.T
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.File

class ConfigFetcher(val callback: (String?) -> Unit) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // An empty in-memory copy is reloaded from the config file before the cache check.
        var str = ApiClient.apkSignature;
        if (TextUtils.isEmpty(str)) {
            ApiClient.apkSignature = FileWriter.read(File(ApiUrls.getConfigPath()))
            str = ApiClient.apkSignature
        }
        // The cached list is reused while it is not expired and matches the current language.
        if (!ProfileConfig.instance.isServerExpired()) {
            val currentLanguage = MainConfig.instance.getCurrentLanguage()
            // A null language compares as an empty string.
            if ((currentLanguage ?: "") == CommonCacheConfig.instance.getCachedServerList() && !TextUtils.isEmpty(str)) {
                callback(str)
                return
            }
        }
        // The stored speed-test result is cleared before every fresh fetch.
        CommonCacheConfig.instance.saveSpeedTestResult("")
        val authHeaders = ApiClient.buildAuthHeaders()
        val requestUrl = ApiUrls.getServerListUrl();
        val response = ServiceLocator.httpClient.get(requestUrl, authHeaders)
        if (response.isSuccess()) {
            val parsed = ApiClient.parseResponse(response.body)
            // Only code 0 counts as success; other codes give the callback null.
            if (parsed != null && parsed.code == 0) {
                val resultJsonStr = parsed.result.toString()
                val file = File(ApiUrls.getCacheFile())
                if (file.exists()) {
                    FileWriter.delete(file)
                }
                // Memory and file copies are updated before the cache marker and expiry.
                ApiClient.apkSignature = resultJsonStr
                val signingFile = File(ApiUrls.getConfigPath())
                FileWriter.write(signingFile, resultJsonStr, false)
                CommonCacheConfig.instance.cacheServerList()
                ProfileConfig.instance.setServerExpireTime()
                callback(parsed.result.toString())
                return
            }
            // In every path the callback runs before any notifier is launched.
            callback(null)
            scope.launch(T.a(), block = ParseFailureNotifier())
        } else {
            // A 401 also clears the login state.
            if (response.getHttpCode() == 401) {
                ApiClient.clearLoginState()
            }
            callback(null)
            scope.launch(T.a(), block = FailureReporter(response))
        }
    }
}
