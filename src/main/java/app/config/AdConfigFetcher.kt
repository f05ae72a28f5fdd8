package app.config

import android.content.Context
import ad.loader.cache.AdConfigParser
import ad.loader.cache.AdSdkInitializer
import com.android.vpn.base.VpnApp
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.ConnectButtonAction

/**
 * Calls after the first do nothing. onComplete is reached only through AdSdkInitializer.
 */
class AdConfigFetcher(private val remoteConfig: RemoteConfigManager, val onComplete: (() -> Unit)?) : () -> Unit {
    override fun invoke() {
        val context: Context = VpnApp.appContext
        val obj = remoteConfig.remoteConfig.getString("ad_config")
        val callback = ConnectButtonAction(0, this)
        // the ad config is only parsed once per process
        if (!AdConfigParser.parsed) {
            // The flag is set before the launch, so a later call made while parsing is still
            // running does not start a second parse.
            AdConfigParser.parsed = true
            GlobalScope.launch {
                AdSdkInitializer(obj, context, callback).start()
            }
        }
    }
}
