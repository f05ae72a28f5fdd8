/*
 * Requests connection details for one chosen location on a background context, stores the returned
 * server profile and heartbeat settings, and hands the outcome back on the UI thread. invoke
 * builds a JSON request, encrypts it with the mask header from buildAuthHeaders, and posts it to
 * the use URL. A successful HTTP response is parsed with Gson into ResultData<ConnectInfo> and
 * goes to ConnectResultUpdateLambda. An HTTP failure goes to ConnectFailureLambda, and both end in
 * onConnected.
 */
package app.api

import app.config2.ConnectionState
import app.config3.Profile
import app.config3.ServiceController
import app.config2.ProfileConfig
import app.api.ApiClient as ApiHelper
import app.device.MainConfig
import app.analytics.AnalyticsTracker
import app.util.NetworkUtil
import app.server.ServerConfig
import app.support.ResultDataType
import com.android.vpn.base.VpnApp
import com.android.vpn.connect.api.entity.ConnectInfo
import com.android.vpn.connect.api.entity.ResultData
import com.crashlytics.android.Crashlytics
import com.google.gson.Gson
import org.jetbrains.anko.uiThread
import org.json.JSONArray
import org.json.JSONObject

/**
 * onConnected receives, in order: success, the state, the HTTP code, the server or fallback error
 * code, and an error message.
 */
class ConnectServerTask(val target: ConnectionState, val blockedIps: JSONArray?, val onConnected: (Boolean, ConnectionState?, Int, Int, String?) -> Unit) : (ApiAsyncContext) -> Unit {
    override fun invoke(receiver: ApiAsyncContext) {
        var errorMessage: String? = null
        var code = 0
        val netType = NetworkUtil.getNetworkType(VpnApp.appContext)
        // The event name is the literal prefix with the network type appended directly, with no
        // separator between them.
        AnalyticsTracker.getInstance().logEvent("${"connecting_net_type"}$netType")

        val params = JSONObject()
        params.put("dev_id", MainConfig.getInstance().getDeviceId())
        params.put("location_id", target.name)
        // A null list is left out of the request, but an empty list is still sent.
        if (blockedIps != null) {
            params.put("blocked_ips", blockedIps)
        }
        params.put("os", "android")
        params.put("app_version", VpnApp.instance.versionName)

        val headers = ApiHelper.instance.buildAuthHeaders()

        // If the headers hold no mask, an empty string is passed as the encryption mask.
        val payload = ApiHelper.instance.encryptPayload(params.toString(), headers["mask"] ?: "")
        val response = ApiHttpClient.companion.instance.post(ServerConfig.instance.getUseUrl(), headers, payload)
        var result: ResultData<ConnectInfo>? = null
        val httpCode = response.httpCode
        val success: Boolean
        if (response.isSuccess) {
            // Created before parsing, so every HTTP-success outcome, including parse or server
            // errors, hands onConnected a non-null state that may be unfilled.
            val profile = ConnectionState()
            // A null or empty body, or any Gson exception, gives a null result, which the else
            // branch reports as code -2.
            result = if (response.body.isNullOrEmpty()) null else {
                try {
                    Gson().fromJson(response.body, ResultDataType(ConnectInfo::class.java))
                } catch (e: Exception) {
                    null
                }

            }
            val connInfo = result?.result
            if (result != null && result.code == 0 && connInfo != null) {
                // Any exception while filling or saving the profile makes success false, but the
                // state may already be partly filled.
                success = try {
                    var serverProfile = Profile()
                    serverProfile.setIp(connInfo.ip)
                    // the server's IP is the token smart connect sends back among blocked_ips
                    serverProfile.token = connInfo.ip
                    serverProfile.setCityName(connInfo.cityName)
                    serverProfile.port = connInfo.port
                    serverProfile.setPassword(connInfo.pwd)
                    serverProfile.setEncryptionMethod(connInfo.encryptionMethod)
                    // The region falls back to an empty string when the target has none.
                    serverProfile.region = target.region ?: ""

                    ProfileConfig.getInstance().setHeartbeatFrequency(connInfo.heartbeat)
                    ProfileConfig.getInstance().setHeartbeatTimeout(connInfo.timeout)
                    ServiceController.instance.saveProfile(serverProfile)

                    profile.token = serverProfile.token
                    profile.host = connInfo.countryCode
                    profile.region = connInfo.cityName
                    profile.name = connInfo.cityUUID
                    true
                } catch (e: Exception) {
                    false
                }
                // Set after the try, so a failure inside it still reports code 0 together with
                // success false.
                code = result.code
            } else {
                success = false
                code = result?.code ?: -2
                // For server code 10043 the message is the result's type as text, otherwise it is
                // the server's msg. With a null result, both the message and the result are null
                // and the code is -2.
                if (code == 10043) {
                    errorMessage = result?.result?.let { it.type.toString() }
                } else {
                    errorMessage = result?.msg
                }
            }
            receiver.uiThread(ConnectResultUpdateLambda(this, success, profile, httpCode, code, errorMessage))
        } else {
            // The logged text is the HTTP code, two spaces, then the raw body.
            val e = response.httpCode.toString() + "  " + response.body
            Crashlytics.log(e)

            // A 401 clears the stored login state, and -1 records a timeout analytics event. Both
            // still report the failure below.
            if (response.httpCode == 401) {
                ApiHelper.instance.clearLoginState()
            } else if (response.httpCode == -1) {
                AnalyticsTracker.getInstance().logEvent("timeout_touse")
            }
            errorMessage = response.errorMessage
            receiver.uiThread(ConnectFailureLambda(this, httpCode, errorMessage))
        }
    }
}
