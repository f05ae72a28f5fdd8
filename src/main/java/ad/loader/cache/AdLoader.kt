/*
 * Picks an ad for one placement by walking its configured sources in order. Each source is checked
 * against network, interval, index-range and show-count rules, and then either a cached ad is
 * reused or the source goes to an SDK-specific loader. The per-instance sources list is consumed
 * from the head: each rejected source is removed and loadAd recurses on the next. The companion
 * holds cachedAds and shownPositions, which all instances share, keyed by placement name. Show
 * counts and times live on the in-memory items and, through background coroutines, in the config
 * database.
 */
package ad.loader.cache

import android.content.Context
import android.net.ConnectivityManager
import android.text.TextUtils
import core.log.DomainLogger
import app.ad.config.AdConfigDbHelper
import app.ad.config.AdConfigDbHelper.AdConfigItem
import app.ad.listener.AdCallback
import app.ads.BaseAd
import com.android.vpn.ad.adenum.AdPosition
import com.android.vpn.ad.adenum.AdSource
import com.matrix.framework.DarkmagicApplication
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AdLoader(
    @JvmField val context: Context,
    @JvmField val adPosition: AdPosition
) {
    /**
     * Read once at construction, so later database changes are not seen here, and removals from
     * this list do not touch the database.
     */
    private val sources: ArrayList<AdConfigItem> = AdConfigDbHelper.getInstance(context)
        .queryItemsByPlacement(adPosition.positionName)

    /**
     * Stamps the current time as lastShowTime on every remaining source, not only the one used,
     * and writes each to the database in a coroutine. The array snapshot keeps that iteration
     * independent of later removals from sources.
     */
    private fun recordLoadTime() {
        val items = sources.toTypedArray()
        GlobalScope.launch {
            items.forEach { obj: Any ->
                if (obj is AdConfigItem) {
                    val adConfigItem = obj
                    adConfigItem.lastShowTime = System.currentTimeMillis()
                    AdConfigDbHelper.getInstance(context).updateShowTime(
                        adConfigItem.placementName, adConfigItem.showTimes,
                        adConfigItem.lastShowTime
                    )
                }
            }
        }
    }

    /**
     * Drops the head source and reports whether another remains; callers use false to stop
     * recursing and report failure. On an empty list it just returns false.
     */
    private fun advanceSource(): Boolean {
        if (sources.isNotEmpty()) {
            sources.removeAt(0)
        }
        return sources.isNotEmpty()
    }

    /**
     * One call can report onAdFailed several times, since each rejected source reports its reason
     * before the next is tried. Recursion depth is bounded by the number of sources. isRecursive
     * turns off the interval check and keeps a valid cached ad from being delivered.
     */
    fun loadAd(
        adIndex: Int, listener: AdCallback,
        isRecursive: Boolean
    ) {
        var adConfigItem: AdConfigItem
        if (sources.isEmpty()) {
            listener.onAdFailed("ad source is null")
            return
        }
        adConfigItem = sources[0]
        // Stays false when the head source is disabled or has an empty adId, so the checks below
        // fail with "conditionDefaultLimited" and move on to the next source.
        var isSwitchOpen = false
        if (!adConfigItem.isEnable) {
            val message = "ad source is closed -> ${adPosition.positionName} ${adConfigItem.adId}"
            DomainLogger.log("ad_log", message)
        } else if (!TextUtils.isEmpty(adConfigItem.adId)) {
            // Every remaining source, not just the head, gets its showTimes raised and then
            // persisted in the background.
            val items = sources.toTypedArray()
            // The count check below reads showTimes, so it is raised here, before it.
            items.forEach { it.showTimes++ }
            GlobalScope.launch {
                items.forEach { obj: Any ->
                    if (obj is AdConfigItem) {
                        val adConfigItem = obj
                        val dbHelper = AdConfigDbHelper.getInstance(
                            context
                        )
                        dbHelper.updateShowTime(
                            adConfigItem.placementName, adConfigItem.showTimes,
                            adConfigItem.lastShowTime
                        )
                    }
                }
            }
            val connectivityManager = DarkmagicApplication
                .getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connectivityManager.activeNetworkInfo
            // A null activeNetworkInfo counts as no network.
            isSwitchOpen = networkInfo?.isConnectedOrConnecting ?: false
        }
        // Interval since the last show; not checked for recursive loads.
        val intervalCondition: () -> Boolean = {
            if (!isRecursive) {
                val position = adPosition.positionName
                // The first non-recursive load for a placement since the process started always
                // passes and marks the placement. Later ones need intervalTime seconds since
                // lastShowTime: intervalTime 30 requires at least 30000 ms elapsed.
                if (!shownPositions.containsKey(position)) {
                    shownPositions[position] = 1
                    true
                } else {
                    val elapsed = System.currentTimeMillis() - adConfigItem.lastShowTime
                    elapsed >= (adConfigItem.intervalTime * 1000)
                }
            } else {
                true
            }
        }
        // The ad index has to fall in one of the configured "start-end" ranges;
        // "0" allows every index, "-1" none.
        val dayUsingConditionSatisfied: () -> Boolean = dayCheck@{
            try {
                if (adConfigItem.usedDays.isNotEmpty()) {
                    val condition = adConfigItem.usedDays
                    when (condition.hashCode()) {
                        48 -> if (condition == "0") return@dayCheck true
                        1444 -> if (condition == "-1") return@dayCheck false
                        else -> {}
                    }
                    // Example: usedDays "1-3,7-9" with adIndex 8 misses the first range and passes
                    // on "7-9", while adIndex 5 matches none and gives false. A piece without
                    // exactly one dash is skipped, and a non-numeric bound throws and ends in the
                    // catch as false.
                    val ranges = condition.split(",")
                    for (range in ranges) {
                        val startEnd = range.split("-")
                        if (startEnd.size == 2 && adIndex >= startEnd[0].toInt()
                            && adIndex <= startEnd[1].toInt()
                        ) {
                            return@dayCheck true
                        }
                    }
                    false
                } else {
                    true
                }
            } catch (e: Exception) {
                false
            }
        }
        // Show count compared with the configured count.
        val dailyCountCheck: () -> Boolean = {
            adConfigItem.intervalTimes < adConfigItem.showTimes
        }
        val conditionSatisfied: Boolean
        // The checks stop at the first failure, so the index-range and count checks only run once
        // network and interval have passed.
        if (!isSwitchOpen) {
            listener.onAdFailed("conditionDefaultLimited")
            conditionSatisfied = false
        } else if (!intervalCondition()) {
            listener.onAdFailed("conditionIntervalLimited")
            conditionSatisfied = false
        } else if (dayUsingConditionSatisfied() && dailyCountCheck()) {
            conditionSatisfied = true
        } else {
            listener.onAdFailed("conditionDefaultLimited")
            conditionSatisfied = false
        }
        if (!conditionSatisfied) {
            // A rejected source is removed from this loader for good, so later calls on it will
            // not retry that source.
            if (advanceSource()) {
                loadAd(adIndex, listener, isRecursive)
            } else {
                listener.onAdFailed("not fit conditions -> ${adConfigItem.sourceName}")
            }
            return
        }
        // A cached ad that has not expired is used instead of loading a new one.
        val ad: BaseAd? = cachedAds[adPosition.positionName]
        if (ad != null) {
            // The ad counts as valid while the time since loadedAt is at most its lifetimeMillis value.
            if ((System.currentTimeMillis() - ad.loadedAt) <= ad.lifetimeMillis) {
                // On a recursive call a valid cached ad is left in place and nothing is reported
                // to the listener.
                if (!isRecursive) {
                    // Removed before delivery, so the next call for this placement finds no cached
                    // ad.
                    cachedAds.remove(adPosition.positionName)
                    ad.attachListener(listener)
                    recordLoadTime()
                    listener.onAdLoaded(ad, true)
                    DomainLogger.log(
                        "ad_log", "\u7f13\u5b58\u5e7f\u544a\u6709\u6548\uff0c\u4f7f\u7528\u7f13\u5b58\u5e7f\u544a -> $ad"
                    )
                }
                return
            } else {
                // The expired ad is discarded, and the code falls through to load a fresh one from
                // the head source.
                cachedAds.remove(adPosition.positionName)
                val logger = DomainLogger
                if (logger.isEnabled()) logger.report("ad_log")
            }
        }
        // Sources other than the two handled SDKs are skipped for the next one. The lambda given
        // to PreloadCallback repeats this call with the same index, listener and flag.
        when (AdSource.parse(adConfigItem.sourceName)) {
            AdSource.FACEBOOK -> FbAdLoaderHolder.instance.loadAd(
                context, adConfigItem,
                PreloadCallback(this, isRecursive, adConfigItem, listener, {
                    loadAd(
                        adIndex,
                        listener,
                        isRecursive
                    )
                })
            )
            AdSource.ADMOB -> AdmobAdLoaderHolder.instance.loadAd(
                context, adConfigItem,
                PreloadCallback(this, isRecursive, adConfigItem, listener, {
                    loadAd(
                        adIndex,
                        listener,
                        isRecursive
                    )
                })
            )
            else -> if (advanceSource()) {
                loadAd(adIndex, listener, isRecursive)
            } else {
                listener.onAdFailed("no fit ad source")
            }
        }
    }

    companion object {
        /**
         * Holds one ready ad per placement name, shared by all loaders; cacheAd overwrites any
         * earlier entry.
         */
        @JvmField
        val cachedAds: ConcurrentHashMap<String, BaseAd> = ConcurrentHashMap()
        /**
         * Only the presence of a placement's key is read, never the stored value.
         */
        @JvmField
        val shownPositions: ConcurrentHashMap<String, Int> = ConcurrentHashMap()
        @JvmStatic
        fun recordLoads(adLoader: AdLoader) {
            adLoader.recordLoadTime()
        }

        /**
         * Returns the live list itself, so changes made through it affect this loader's next
         * loadAd.
         */
        @JvmStatic
        fun getSources(adLoader: AdLoader): ArrayList<AdConfigItem> = adLoader.sources

        @JvmStatic
        fun cacheAd(baseAd: BaseAd, adPosition: AdPosition) {
            cachedAds[adPosition.positionName] = baseAd
        }

        /**
         * Zeroes showTimes on each remaining source, in memory and in the database, both inside a
         * background coroutine, so the reset may land after this returns.
         */
        @JvmStatic
        fun resetCounts(adLoader: AdLoader) {
            val items = adLoader.sources.toTypedArray()
            GlobalScope.launch {
                items.forEach { obj: Any ->
                    if (obj is AdConfigItem) {
                        val adConfigItem = obj
                        adConfigItem.showTimes = 0
                        AdConfigDbHelper.getInstance(adLoader.context)
                            .updateShowTime(
                                adConfigItem.placementName, 0,
                                adConfigItem.lastShowTime
                            )
                    }
                }
            }
        }
    }
}
