/*
 * Sends the device ID, an optional blocked IP list, the OS and the app version in one encrypted
 * POST, then parses a ResultData<ConnectInfo> with Gson. On a zero result code with connection
 * info present, it saves a server profile and heartbeat settings and fills a ConnectionState.
 * Every outcome that gets this far, HTTP failure included, goes on the UI thread to
 * ServerResultLambda, which calls onConnected.
 */
package app.api

import app.config2.ConnectionState
import app.config3.Profile
import app.config3.ServiceController
import app.config2.ProfileConfig
import app.api.ApiClient as ApiHelper
import app.device.MainConfig
import app.server.ServerConfig
import app.support.ResultDataType
import com.android.vpn.base.VpnApp
import com.android.vpn.connect.api.entity.ConnectInfo
import com.android.vpn.connect.api.entity.ResultData
import com.google.gson.Gson
import org.jetbrains.anko.uiThread
import org.json.JSONArray
import org.json.JSONObject

/**
 * Like ConnectServerTask but with no target location. It posts to the smart connect URL and
 * builds a state only on full success.
 */
class ServerRequestTask(val blockedIps: JSONArray?, val onConnected: (Boolean, ConnectionState?, Int, Int, String?) -> Unit) : (ApiAsyncContext) -> Unit {
    override fun invoke(receiver: ApiAsyncContext) {

        // Stays null unless the full-success branch runs, so every failure passes a null state.
        var connectionState: ConnectionState? = null
        var errorMessage: String? = null
        var code = 0
        val params = JSONObject()
        params.put("dev_id", MainConfig.getInstance().getDeviceId())
        // Unlike ConnectServerTask, an empty blocked list is left out as well.
        if (blockedIps != null && blockedIps.length() > 0) {
            params.put("blocked_ips", blockedIps)
        }
        params.put("os", "android")
        params.put("app_version", VpnApp.instance.versionName)

        val headers = ApiHelper.instance.buildAuthHeaders()
        // If the headers hold no mask, an empty string is used as the encryption mask.
        val payload = ApiHelper.instance.encryptPayload(params.toString(), headers["mask"] ?: "")
        val response = ApiHttpClient.companion.instance.post(ServerConfig.instance.getSmartConnectUrl(), headers, payload)

        val httpCode = response.httpCode
        val success: Boolean
        if (response.isSuccess) {
            // A null, empty or unparsable body becomes a null result, which is reported below as
            // code -2 with a null message.
            val result: ResultData<ConnectInfo>? = if (response.body.isNullOrEmpty()) null else {
                try {
                    Gson().fromJson(response.body, ResultDataType(ConnectInfo::class.java))
                } catch (e: Exception) {
                    null
                }

            }
            val connInfo = result?.result
            if (result != null && result.code == 0 && connInfo != null) {
                // This branch has no try/catch. An exception while building or saving the profile
                // leaves invoke, so no result is posted to the UI thread.
                var serverProfile = Profile()
                serverProfile.setIp(connInfo.ip)
                // the server's IP is the token smart connect sends back among blocked_ips
                serverProfile.token = connInfo.ip
                serverProfile.port = connInfo.port
                serverProfile.setPassword(connInfo.pwd)
                serverProfile.setEncryptionMethod(connInfo.encryptionMethod)
                serverProfile.setCityName(connInfo.cityName)
                ServiceController.instance.saveProfile(serverProfile)

                ProfileConfig.getInstance().setHeartbeatFrequency(connInfo.heartbeat)
                ProfileConfig.getInstance().setHeartbeatTimeout(connInfo.timeout)

                connectionState = ConnectionState()
                connectionState.token = serverProfile.token
                connectionState.host = connInfo.countryCode
                connectionState.region = connInfo.cityName
                connectionState.name = connInfo.cityUUID
                code = result.code
                success = true
            } else {
                success = false
                // -2 marks a missing or unparsable result. Otherwise the server's own nonzero code
                // is kept.
                code = result?.code ?: -2
                errorMessage = result?.msg
            }
        } else {
            success = false
            // On HTTP failure, the HTTP code fills both the HTTP-code slot and the error-code
            // slot.
            code = httpCode
            errorMessage = response.errorMessage
        }
        // A single dispatch point, so each completed path reports exactly once.
        receiver.uiThread(ServerResultLambda(this, success, connectionState, httpCode, code, errorMessage))
    }
}
