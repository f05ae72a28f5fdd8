/*
 * Initializes the Audience Network and Mobile Ads SDKs, then brings the stored ad configuration in
 * line with the given key. When configs already exist and the saved config text matches the key,
 * nothing is reparsed. Otherwise the ad_config table is cleared, the key is parsed into it and
 * then saved.
 */
package ad.loader.cache

import android.content.Context
import android.text.TextUtils
import app.ad.config.AdConfigDbHelper
import app.ad.config.AdConfigStore
import com.android.vpn.base.VpnApp
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.MobileAds

/**
 * Initializes the ad SDKs and reloads the ad configuration when it has changed.
 */
open class AdSdkInitializer internal constructor(
    private val configKey: String,
    private val appContext: Context,
    private val onDone: (() -> Unit)?
) {
    fun start() {
        AudienceNetworkAds.initialize(VpnApp.getInstance())
        if (AdConfigParser.debug) {
            MobileAds.initialize(
                appContext,
                "ca-app-pub-0000000000000000~0000000000",
                null
            )
        } else {
            MobileAds.initialize(appContext, null, null)
        }
        var key = configKey
        if (key.isEmpty()) {
            key = ""
        }
        try {
            // When configs exist and the stored config equals the key after trimming, parsing is
            // skipped.
            if (AdConfigDbHelper.getInstance(appContext).hasConfigs()) {
                val adConfig: CharSequence =
                    AdConfigStore.getInstance(appContext).adConfig
                if (adConfig.isNotEmpty() && TextUtils.equals(
                        adConfig.trim().toString(),
                        key.trim()
                    )
                ) {
                    if (onDone != null) onDone.invoke()
                    return
                }
            }
            // The key is saved only after parsing succeeds, so a parse that throws leaves the
            // previous saved text and the next start parses again.
            AdConfigDbHelper.getInstance(appContext)
                .clearTable("ad_config")
            AdConfigParser.parseAndStore(AdConfigParser.INSTANCE, appContext, key)
            AdConfigStore.getInstance(appContext).adConfig = key
        } catch (e: Exception) {
        }
        // onDone runs on this path even when the block above threw, since the exception is caught.
        if (onDone != null) onDone.invoke()
    }
}
