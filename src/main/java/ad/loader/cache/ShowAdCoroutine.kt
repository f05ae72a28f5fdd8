package ad.loader.cache

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.vpn.client.account.MainConfig
import app.config.RemoteConfigHolder
import com.android.vpn.ad.adenum.AdPosition
import kotlinx.coroutines.CoroutineScope

class ShowAdCoroutine(private val context: Context, private val position: AdPosition, private val callback: (AdLoader?) -> Unit) {
    var scope: CoroutineScope? = null

    /**
     * The callback always runs on the main thread. It is called directly when already there and
     * posted otherwise. It gets null when "show_ad" is false.
     */
    fun run() {
        val remoteConf = RemoteConfigHolder.instance
        var mAdLoader: AdLoader? = null
        if (remoteConf.getRemoteConfig().values.getBoolean("show_ad")) {
            MainConfig.instance.isProUser()
            mAdLoader = AdLoader(context, position)
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            callback.invoke(mAdLoader)
        } else {
            Handler(Looper.getMainLooper()).post { callback.invoke(mAdLoader) }
        }
    }


}
