/*
 * Runs as the uiThread block queued by UpgradeDispatcher and passes the captured upgrade values to
 * the owner's callback, ignoring its ApiClient argument.
 */
package app.api

import com.android.vpn.connect.api.entity.UpgradeInfo

class UpgradeInvoker(
    val dispatcher: UpgradeDispatcher,
    val hasUpdate: Boolean,
    val forceUpdate: Boolean,
    val info: UpgradeInfo?
) : (ApiClient) -> Unit {
    override fun invoke(client: ApiClient) {
        dispatcher.owner.callback.invoke(hasUpdate, forceUpdate, info)
    }
}
