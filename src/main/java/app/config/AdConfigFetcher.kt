package app.config

import android.content.Context
import ad.loader.cache.AdConfigParser
import com.android.vpn.base.VpnApp
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Calls after the first do nothing. onComplete is reached only through loadConfig.
 */
class AdConfigFetcher(private val remoteConfig: RemoteConfigManager, private val onComplete: () -> Unit) : () -> Unit {
    override fun invoke() {
        val context: Context = VpnApp.appContext
        val obj = remoteConfig.getRemoteConfig().values.getString("ad_config")
        val callback = { onComplete() }
        // the ad config is only parsed once per process
        if (!AdConfigParser.initialized) {
            // The flag is set before the launch, so a later call made while parsing is still
            // running does not start a second parse.
            AdConfigParser.initialized = true
            VpnApp.initAdSdk()
            GlobalScope.launch {
                AdConfigParser.loadConfig(obj, context, callback)
            }
        }
    }
}
