/*
 * Robolectric tests that drive the app's interstitial ads and analytics through an AppHost, which
 * launches activities and moves time forward. Most tests set up the ad_config table by hand or
 * through fillTable, then run AdLoader for a placement. They read the outcome from a Recorder
 * callback or from log lines caught by ShadowLog. The database and store come from getInstance
 * calls, so rows written by one test stay until a later test clears the table.
 */
package ad

import ad.loader.cache.AdConfigParser
import ad.loader.cache.AdLoader
import android.view.View
import app.ad.config.AdConfigDbHelper
import app.ad.config.AdConfigDbHelper.AdConfigItem
import app.ad.config.AdConfigStore
import app.ad.listener.AdCallback
import app.ads.BaseAd
import app.ads.DefaultAd
import app.ads.FacebookInterstitial
import app.ads.InterstitialAdBase
import app.analytics.AnalyticsTracker
import app.config.RemoteConfigManager
import app.device.MainConfig
import app.region.CountryHelper
import app.config3.ServiceController
import com.vpn.connect.bg.BaseService
import com.android.vpn.ad.AdFrameLayout
import com.android.vpn.ad.adenum.AdPosition
import com.android.vpn.home.ui.MainActivity
import com.android.vpn.home.ui.WelcomeActivity
import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.ads.formats.NativeContentAdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.rabbitvpn.vpn.R
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * Interstitial ads from the ad_config table (parsing, waterfall, gates, splash and connect ads), and the
 * analytics events.
 */
@RunWith(RobolectricTestRunner::class)
class AdFlowTest {
    private val host = AppHost()
    private val db = AdConfigDbHelper.getInstance(host.app)
    private val store = AdConfigStore.getInstance(host.app)
    /**
     * A getter, so the remote config is read again at each use rather than once per test instance.
     */
    private val remoteAdConfig get() = RemoteConfigManager.getInstance().remoteConfig.getString("ad_config")

    /** The table as a previous start left it: the remote config parsed and stored. */
    private fun fillTable() {
        // Clearing first keeps rows left by an earlier test out of the table.
        db.clearTable("ad_config")
        AdConfigParser.INSTANCE.parseAdConfig(host.app, remoteAdConfig)
        store.adConfig = remoteAdConfig
    }

    /**
     * True only when some log line under the tag is exactly "interstitial shown: " followed by the
     * id.
     */
    private fun shown(tag: String, adId: String) =
        ShadowLog.getLogsForTag(tag).any { it.msg == "interstitial shown: $adId" }

    /**
     * A row built with the defaults passes every gate, as closedFacebookAdReachesTheCaller shows,
     * so each test names only the fields it varies.
     */
    private fun item(source: String, id: String, priority: Int, enabled: Boolean = true, days: String = "0",
                     count: Int = 0, interval: Int = 0, place: String = "connect_success_interstitial", last: Long = 0) =
        AdConfigItem(place, days, count, interval, source, enabled, 3600, id, priority, 1, last)

    /**
     * Keeps every failure message in order, the last loaded ad, and whether the ad was closed.
     */
    private class Recorder : AdCallback() {
        val failures = ArrayList<String>()
        var loaded: BaseAd? = null
        var closed = false
        override fun onAdLoaded(baseAd: BaseAd, fromCache: Boolean) { loaded = baseAd }
        override fun onAdFailed(error: String) { failures.add(error) }
        override fun onAdClosed() { closed = true }
    }

    private fun load(position: AdPosition, index: Int = 0): Recorder {
        val recorder = Recorder()
        AdLoader.cachedAds.remove(position.positionName) // no ad kept from an earlier screen
        AdLoader(host.app, position).loadAd(index, recorder, false)
        // 300 ms of host time lets the loader's callbacks arrive before the recorder is read.
        host.advance(300)
        return recorder
    }

    @Test
    fun firstStartFillsAdConfigTableAndSecondStartKeepsIt() {
        // Emptying both the table and the stored config string makes this launch look like the
        // first one.
        db.clearTable("ad_config")
        store.adConfig = ""
        AdConfigParser.parsed = false // a new process
        host.launch(WelcomeActivity::class.java)
        // Waits up to 30 s until the welcome screen has stored the config. It then checks that the
        // stored config is the remote one and that each placement's rows come back in the expected
        // source order.
        assertTrue(host.waitFor(30_000) { store.adConfig.isNotEmpty() })
        assertEquals(remoteAdConfig, store.adConfig)
        assertEquals(listOf("admob", "fb"), db.queryItemsByPlacement("loading_interstitial").map { it.sourceName })
        assertEquals(listOf("fb", "admob"), db.queryItemsByPlacement("connect_success_interstitial").map { it.sourceName })

        // The config is unchanged on the next start: the table is not rebuilt (a row added since stays).
        db.insertItems(arrayListOf(item("fb", "marker-id", 1, place = "marker")))
        AdConfigParser.parsed = false
        host.launch(WelcomeActivity::class.java)
        host.advance(2_000)
        assertEquals(1, db.queryItemsByPlacement("marker").size)
        assertEquals(2, db.queryItemsByPlacement("loading_interstitial").size)
    }

    @Test
    fun splashInterstitialShowsAndClosesThenMainScreenOpens() {
        fillTable()
        val welcome = host.launch(WelcomeActivity::class.java)
        // The welcome screen starting another activity marks the end of the splash; by then the
        // interstitial must be logged as shown and kept as the session.
        assertTrue(host.waitFor(30_000) { shadowOf(welcome).peekNextStartedActivity() != null })
        assertTrue(shown("AdMob", "ca-app-pub-0000000000000000/0000000001"))
        assertTrue(WelcomeActivity.getSession(welcome) is InterstitialAdBase)
        host.next(welcome, MainActivity::class.java)
    }

    @Test
    fun connectSuccessInterstitialShowsAfterConnecting() {
        fillTable()
        val main = host.openMain()
        host.advance(1_000)
        // Before the tap the connect ad must not have shown, so the later check proves that it
        // follows connecting.
        assertFalse(shown("AudienceNetwork", "000000000000000_000000000000002"))
        host.tap(main, R.id.btn_connect)
        val consent = shadowOf(main).nextStartedActivityForResult // the system's VPN consent, granted
        shadowOf(main).receiveResult(consent.intent, android.app.Activity.RESULT_OK, null)
        assertTrue(host.waitFor(30_000) { shown("AudienceNetwork", "000000000000000_000000000000002") })
        // Any state other than Idle shows that the service started after the granted consent.
        assertTrue(ServiceController.getInstance().state != BaseService.State.Idle)
    }

    @Test
    fun startLogsEventsAndUsesStoredAdminCountry() {
        MainConfig.getInstance().putString("admin_query_country_code", "DE")
        val welcome = host.launch(WelcomeActivity::class.java)
        // The stored admin country is already in use right after launch.
        assertEquals("DE", CountryHelper.realCountry())
        val events = FirebaseAnalytics.getInstance(host.app).events
        // Counting from here means only events logged after the launch call are searched for
        // screen_show.
        val before = events.size
        assertTrue(host.waitFor(30_000) { shadowOf(welcome).peekNextStartedActivity() != null })
        host.next(welcome, MainActivity::class.java)
        host.advance(1_000)
        assertTrue(events.drop(before).contains("screen_show"))
    }

    @Test
    fun eventNamesAreCutTo40CharactersForFirebaseOnly() {
        // The name is 49 characters long, so Firebase gets its first 40 while AppEventsLogger gets
        // it whole.
        val name = "a_very_long_event_name_that_goes_past_forty_chars"
        AnalyticsTracker.getInstance().logEvent(name)
        assertEquals(name.substring(0, 40), FirebaseAnalytics.getInstance(host.app).events.last())
        assertEquals(name, AppEventsLogger.events.last())
    }

    @Test
    fun closedFacebookAdReachesTheCaller() {
        db.clearTable("ad_config")
        // With a single fb row the loaded ad can only be a FacebookInterstitial; after show and
        // 100 ms, its close must reach the Recorder.
        db.insertItems(arrayListOf(item("fb", "fb-only", 1)))
        val recorder = load(AdPosition.CONNECT_SUCCESS_INTERSTITIAL)
        val ad = recorder.loaded as FacebookInterstitial
        ad.show()
        host.advance(100)
        assertTrue(recorder.closed)
    }

    /**
     * The rows at priorities 1 to 3 give no ad, so loading falls through to the fb row at 4, with
     * two conditionDefaultLimited failures reported first. With only a source that has no loader
     * the result is "no fit ad source"; with no rows at all it is "ad source is null".
     */
    @Test
    fun waterfallFallsThroughToNextSource() {
        db.clearTable("ad_config")
        db.insertItems(arrayListOf(
            item("vungle", "no-loader", 1), item("admob", "off", 2, enabled = false),
            item("admob", "", 3), item("fb", "last", 4)))
        val recorder = load(AdPosition.CONNECT_SUCCESS_INTERSTITIAL)
        assertTrue(recorder.loaded is FacebookInterstitial)
        assertEquals(listOf("conditionDefaultLimited", "conditionDefaultLimited"), recorder.failures)

        db.clearTable("ad_config")
        db.insertItems(arrayListOf(item("vungle", "no-loader", 1)))
        assertEquals(listOf("no fit ad source"), load(AdPosition.CONNECT_SUCCESS_INTERSTITIAL).failures)
        db.clearTable("ad_config")
        assertEquals(listOf("ad source is null"), load(AdPosition.CONNECT_SUCCESS_INTERSTITIAL).failures)
    }

    @Test
    fun gatesSkipPlacementWithReason() {
        // Puts a single row into an emptied table, loads the placement with the given index and
        // returns the failures.
        fun gated(it: AdConfigItem, index: Int = 0): List<String> {
            db.clearTable("ad_config")
            db.insertItems(arrayListOf(it))
            return load(AdPosition.CONNECT_SUCCESS_INTERSTITIAL, index).failures
        }
        // Count: shown fewer times than interval_times.
        assertEquals(listOf("conditionDefaultLimited", "not fit conditions -> fb"), gated(item("fb", "x", 1, count = 5)))
        // Interval: last shown just now, 60 s wanted (the first check in a process passes and marks the placement).
        val now = System.currentTimeMillis()
        // This result is ignored; only the second load with the same row must fail on the 60 s
        // interval.
        gated(item("fb", "x", 1, interval = 60, last = now))
        assertEquals(listOf("conditionIntervalLimited", "not fit conditions -> fb"),
            gated(item("fb", "x", 1, interval = 60, last = now)))
        // Days: "-1" none, a range holds the index or not, a bad bound blocks.
        assertEquals(2, gated(item("fb", "x", 1, days = "-1")).size)
        // Index 8 lies in the 7-9 range, so nothing fails; index 5 in the next line lies in
        // neither range.
        assertEquals(emptyList<String>(), gated(item("fb", "x", 1, days = "1-3,7-9"), 8))
        assertEquals(2, gated(item("fb", "x", 1, days = "1-3,7-9"), 5).size)
        assertEquals(2, gated(item("fb", "x", 1, days = "a-b"), 1).size)
    }

    @Test
    fun badConfigStoresOnlyWhatParsedBeforeTheFault() {
        db.clearTable("ad_config")
        // Text that is not JSON stores no rows at all.
        AdConfigParser.INSTANCE.parseAdConfig(host.app, "not json")
        assertFalse(db.hasConfigs())
        val good = """{"ad_placement_name":"loading_interstitial","used_days":"0","interval_times":0,"interval_time":0,
            "ad_sources":[{"source_name":"fb","is_enable":true,"expire_time":60,"ad_id":"a","priority":2},
                          {"source_name":"admob","is_enable":false,"expire_time":60,"ad_id":"b","priority":1}]}"""
        // Unlike good, this object has no interval_time key; the test expects its placement to get
        // no rows while good's rows stay.
        val bad = """{"ad_placement_name":"connect_success_interstitial","used_days":"0","interval_times":0,
            "ad_sources":[{"source_name":"fb","is_enable":true,"expire_time":60,"ad_id":"c","priority":1}]}"""
        AdConfigParser.INSTANCE.parseAdConfig(host.app, "[$good,$bad]")
        val rows = db.queryItemsByPlacement("loading_interstitial")
        // Rows come back ordered by priority, admob (1) before fb (2), not in input order, and the
        // disabled flag is kept.
        assertEquals(listOf("admob" to false, "fb" to true), rows.map { it.sourceName to it.isEnable })
        assertEquals(60, rows[0].expireTime)
        assertTrue(db.queryItemsByPlacement("connect_success_interstitial").isEmpty())
    }

    @Test
    fun nativeAdContainerIsUnwrappedWithAllItsChildren() {
        val frame = AdFrameLayout(host.app)
        val container = NativeContentAdView(host.app)
        val parts = List(3) { View(host.app).also(container::addView) }
        frame.addView(container)
        frame.setAd(object : DefaultAd() { override fun attachListener(adListener: AdCallback) {} })
        // The frame must end up holding the three views directly and in their original order, with
        // the container gone.
        assertEquals(parts, List(frame.childCount) { frame.getChildAt(it) })
    }
}
