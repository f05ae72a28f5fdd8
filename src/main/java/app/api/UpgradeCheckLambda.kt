/*
 * Fetches upgrade information on a background context and reports it through
 * UpgradeDispatcher.notifyUpgrade as a request-ok flag, a second flag and optional info.
 */
package app.api

import com.android.vpn.base.VpnApp
import com.android.vpn.connect.api.entity.ResultData
import com.android.vpn.connect.api.entity.UpgradeInfo
import com.google.gson.Gson
import app.server.ServerConfig
import app.support.ResultDataType

class UpgradeCheckLambda(val callback: (Boolean, Boolean, UpgradeInfo?) -> Unit) : (ApiAsyncContext) -> Unit {
    override fun invoke(receiver: ApiAsyncContext) {
        val currentVersion = VpnApp.instance.versionName
        // The dispatcher is built before the request, so every branch below reports through it
        // exactly once.
        val callbackSafe = UpgradeDispatcher(this, receiver)
        val response = ApiHttpClient.companion.instance.get(ServerConfig.instance.getUpdateUrl(), ApiClient.buildHeaders())
        if (response.isSuccess) {
            val result: ResultData<UpgradeInfo>? = if (response.body.isNullOrEmpty()) null else {
                try {
                    Gson().fromJson(response.body, ResultDataType(UpgradeInfo::class.java))
                } catch (e: Exception) {
                    null
                }
            }
            val upgrade = result?.result
            if (result != null && result.code == 0 && upgrade != null) {
                // Non-empty contents with an update value other than "ok" report true and false
                // with the info attached.
                if (upgrade.contents.isNotEmpty() && upgrade.update != "ok") {
                    callbackSafe.notifyUpgrade(true, false, upgrade)
                } else if (upgrade.latestVersion != currentVersion && !upgrade.newest) {
                    callbackSafe.notifyUpgrade(true, false, null)
                } else {
                    // Every remaining parsed case reports true and true with the info.
                    callbackSafe.notifyUpgrade(true, true, upgrade)
                }
            } else {
                // A nonzero code, a missing result or a parse failure reports false, false, null,
                // the same as an HTTP failure.
                callbackSafe.notifyUpgrade(false, false, null)
            }
        } else {
            callbackSafe.notifyUpgrade(false, false, null)
        }
    }
}
