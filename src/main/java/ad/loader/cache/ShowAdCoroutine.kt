/*
 * Uses the remote "show_ad" flag to decide whether to build an AdLoader for a position, then
 * passes that loader, or null, to the callback on the main thread.
 */
package ad.loader.cache

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.account.MainConfig
import app.config.RemoteConfigManager
import com.android.vpn.ad.adenum.AdPosition
import kotlinx.coroutines.CoroutineScope

class ShowAdCoroutine(private val context: Context, private val position: AdPosition, @JvmField val callback: (AdLoader?) -> Unit) {
    var scope: CoroutineScope? = null

    fun run() {
        val remoteConf = RemoteConfigManager.getInstance()
        var mAdLoader: AdLoader? = null
        if (remoteConf.remoteConfig.getBoolean("show_ad")) {
            MainConfig.getInstance().isProUser()
            mAdLoader = AdLoader(context, position)
        }
        // On the main thread the callback runs synchronously inside run(); from any other thread
        // it is posted and runs after run() has returned.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            callback.invoke(mAdLoader)
        } else {
            Handler(Looper.getMainLooper()).post { callback.invoke(mAdLoader) }
        }
    }


}
