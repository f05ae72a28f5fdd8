/*
 * Adapts checkUpgrade results into a three-argument function: each invoke posts an UpgradeInvoker
 * to the UI thread through the Anko async context, which then calls the callback held by
 * UpgradeCheckLambda.
 */
package app.api

import com.android.vpn.connect.api.entity.UpgradeInfo
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class UpgradeDispatcher(
    val owner: UpgradeCheckLambda,
    val asyncContext: AnkoAsyncContext<ApiClient>
) : (Boolean, Boolean, UpgradeInfo?) -> Unit {
    fun notifyUpgrade(hasUpdate: Boolean, forceUpdate: Boolean, info: UpgradeInfo?) {
        asyncContext.uiThread(UpgradeInvoker(this, hasUpdate, forceUpdate, info))
    }

    override fun invoke(hasUpdate: Boolean, forceUpdate: Boolean, info: UpgradeInfo?) {
        notifyUpgrade(hasUpdate, forceUpdate, info)
    }
}
