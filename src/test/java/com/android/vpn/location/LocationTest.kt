/*
 * Robolectric tests of the location chooser and the speed-test screen, driven the way a user
 * reaches them from the main screen through AppHost, plus direct unit tests of LocationParser,
 * SpeedTestPresenter, the two city comparators and ServerConfig's country lookups. The UI tests go
 * main screen → ChooseActivity → SpeedActivity, and helpers find list rows by the text in their
 * tv_name view. Results are checked through the ProfileConfig and ServerListConfig singletons,
 * which carry state from one test to the next. That is why stopEndsTheSpeedTest clears the saved
 * speed result before it starts. The unit tests build CityMode objects by hand and feed them to
 * the presenter without any UI.
 */
package com.android.vpn.location

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config2.ProfileConfig
import app.config2.ServerListConfig
import app.location.choose.LocationParser
import app.server.ServerConfig
import app.location.choose.LocationPresenter
import app.server.speed.CityListView
import app.server.speed.CityNameComparator
import app.server.speed.CitySpeedComparator
import app.server.speed.SpeedTestPresenter
import com.android.vpn.home.ui.MainActivity
import com.android.vpn.location.item.ContinentMode.CountryMode.CityMode
import com.android.vpn.location.ui.ChooseActivity
import com.android.vpn.location.ui.speed.SpeedActivity
import com.rabbitvpn.vpn.R
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.ConcurrentHashMap
import unnamed.ClickActionLambda

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp-xhdpi")
class LocationTest {
    /**
     * One host per test instance; every screen here is opened, tapped and advanced through it.
     */
    private val host = AppHost()

    private fun rows(activity: Activity, list: Int): List<View> {
        val rv = activity.findViewById<RecyclerView>(list)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    private fun names(activity: Activity, list: Int) = rows(activity, list).map { it.findViewById<TextView>(R.id.tv_name).text.toString() }

    /**
     * first throws if no row carries that name, and performClick returns true only when the row
     * has a click listener, so a missing or inert row fails here.
     */
    private fun tapRow(activity: Activity, list: Int, name: String) {
        val row = rows(activity, list).first { it.findViewById<TextView>(R.id.tv_name).text.toString() == name }
        assertTrue(row.performClick())
        // Each tap is followed by advance(0), as elsewhere in this file, before its effects are
        // read.
        host.advance(0)
    }

    private fun openChoose(main: MainActivity): ChooseActivity {
        host.tap(main, R.id.bg_location)
        val choose = host.next(main, ChooseActivity::class.java)
        // The list fills after the screen opens, so the helper polls for up to 60 seconds until
        // the first row appears.
        host.waitFor(60_000) { choose.findViewById<RecyclerView>(R.id.rvContent).childCount > 0 }
        return choose
    }

    private fun openSpeed(choose: ChooseActivity): SpeedActivity {
        // The speed-test icon must be visible before it is tapped; otherwise the tap would prove
        // nothing.
        assertEquals(View.VISIBLE, choose.findViewById<View>(R.id.img_speed_test).visibility)
        host.tap(choose, R.id.img_speed_test)
        val started = shadowOf(choose).peekNextStartedActivityForResult()
        // The speed screen must be started for a result with request code 4.
        assertEquals(4, started.requestCode)
        val speed = host.next(choose, SpeedActivity::class.java)
        host.waitFor(60_000) { speed.findViewById<RecyclerView>(R.id.id_recyclerview).childCount > 0 }
        return speed
    }

    /**
     * Accepts either state, since the connection may already have finished by the time this is
     * checked.
     */
    private fun connecting(main: MainActivity) = AppHost.texts(main).let { it.contains("Connecting") || it.contains("Connected") }

    /**
     * Maps each visible city name to its speed text, such as "Tokyo" to "40 MS". A repeated name
     * would keep only its last row.
     */
    private fun speeds(speed: SpeedActivity) = rows(speed, R.id.id_recyclerview).associate {
        it.findViewById<TextView>(R.id.tv_name).text.toString() to it.findViewById<TextView>(R.id.tv_speed).text.toString()
    }

    @Test
    fun locationsListTheServerListsCities() {
        val choose = openChoose(host.openMain())
        // The expected order puts the special city first and the "Optimal location" row second,
        // ahead of the ordinary cities.
        assertEquals(
            listOf("Germany-Streaming", "Optimal location", "United States-New York", "Japan-Tokyo", "Germany-Frankfurt"),
            names(choose, R.id.rvContent)
        )
        val texts = AppHost.texts(choose)
        assertTrue(texts.toString(), texts.contains("Special servers"))
        assertEquals(View.GONE, choose.findViewById<View>(R.id.layout_loading).visibility)
    }

    @Test
    fun pickingACityReturnsItAndConnects() {
        val main = host.openMain()
        assertTrue(AppHost.texts(main).contains("Disconnected"))
        val choose = openChoose(main)
        tapRow(choose, R.id.rvContent, "Japan-Tokyo")
        assertTrue(choose.isFinishing)
        // The chooser hands back result code 1 with the chosen city's id, and it finishes itself.
        assertEquals(1, shadowOf(choose).resultCode)
        assertEquals("jp-tokyo", shadowOf(choose).resultIntent.getStringExtra("key_location_id"))
        host.returnResult(main, choose)
        host.advance(2_000)
        // The saved profile city is a comma-separated record: country code, display name, id, two
        // flags and two empty fields.
        assertEquals("JP,Japan-Tokyo,jp-tokyo,false,false,,", ProfileConfig.getInstance().currentProfileCity)
        assertTrue(connecting(main))
    }

    @Test
    fun pickingTheOptimalLocationConnectsSmart() {
        val main = host.openMain()
        val choose = openChoose(main)
        tapRow(choose, R.id.rvContent, "Optimal location")
        assertTrue(shadowOf(choose).resultIntent.getBooleanExtra("key_select_smart", false))
        host.returnResult(main, choose)
        host.advance(2_000)
        // The smart connect picks the server; the saved profile keeps the smart flag.
        assertEquals("true", ProfileConfig.getInstance().currentProfileCity!!.split(",")[4])
        assertTrue(connecting(main))
    }

    @Test
    fun unreachableServerShowsTheErrorAndRetryReloads() {
        val main = host.openMain()
        // The cached list has expired and the API host does not answer (a closed loopback port).
        ProfileConfig.setServerExpireTime(ProfileConfig.getInstance(), 0L, 0)
        // The live host is kept so it can be put back before the retry, which must then load the
        // real list.
        val live = ServerConfig.instance.host
        ServerConfig.instance.host = "127.0.0.1:9"
        host.tap(main, R.id.bg_location)
        val choose = host.next(main, ChooseActivity::class.java)
        // The empty-state layout stands in for the list when loading fails, so the test waits for
        // it rather than for rows.
        host.waitFor(60_000) { choose.findViewById<View>(R.id.layout_no_server).isShown }
        assertTrue(choose.findViewById<View>(R.id.layout_no_server).isShown)
        assertEquals(0, rows(choose, R.id.rvContent).size)
        ServerConfig.instance.host = live
        host.tap(choose, R.id.tv_retry)
        host.waitFor(60_000) { rows(choose, R.id.rvContent).isNotEmpty() }
        // Retry with the live host restores the full five-row list and hides the error layout.
        assertEquals(5, rows(choose, R.id.rvContent).size)
        assertEquals(View.GONE, choose.findViewById<View>(R.id.layout_no_server).visibility)
    }

    @Test
    fun speedTestPingsEveryServerSortsAndReappliesTheSavedResult() {
        val choose = openChoose(host.openMain())
        var speed = openSpeed(choose)
        // The bottom group stays visible while a test is running; img_refresh appearing marks the
        // end of the run.
        assertEquals(View.VISIBLE, speed.findViewById<View>(R.id.group_bottom).visibility)
        host.waitFor(60_000) { speed.findViewById<View>(R.id.img_refresh).visibility == View.VISIBLE }
        val measured = speeds(speed)
        assertEquals(5, measured.size)
        // Every city must show a measured value with an " MS" suffix, not a placeholder.
        assertTrue(measured.toString(), measured.values.all { it.endsWith(" MS") })
        // By latency: the special city first, then fastest first.
        host.tap(speed, R.id.tv_latency)
        val rows = names(speed, R.id.id_recyclerview)
        assertEquals("Germany-Streaming", rows[0])
        // The special row is skipped, and the remaining rows' milliseconds are looked up from the
        // first measurement and must already be ascending.
        val ms = rows.drop(1).map { measured[it]!!.removeSuffix(" MS").toInt() }
        assertEquals(ms.sorted(), ms)
        // By name again.
        host.tap(speed, R.id.tv_location)
        assertEquals(listOf("Germany-Streaming", "Germany-Frankfurt", "Japan-Tokyo", "United States-Los Angeles", "United States-New York"), names(speed, R.id.id_recyclerview))
        // The result is persisted under "speed_test_result", where each city's entry is keyed as
        // "city-<name>:".
        val saved = ServerListConfig.getInstance().preferences.getString("speed_test_result", "")!!
        assertTrue(saved, saved.contains("city-Japan-Tokyo:"))
        // Next visit: the saved result shows without a new test.
        host.tap(speed, R.id.view_back)
        speed = openSpeed(choose)
        // On a revisit the bottom group stays hidden, because no test runs, and each speed matches
        // the first run.
        assertEquals(View.GONE, speed.findViewById<View>(R.id.group_bottom).visibility)
        assertEquals(measured, speeds(speed))
    }

    @Test
    fun stopEndsTheSpeedTest() {
        // Clearing the saved result forces a fresh run on open; otherwise the stored speeds would
        // show and nothing would be running to stop.
        ServerListConfig.getInstance().saveSpeedTestResult("")
        val speed = openSpeed(openChoose(host.openMain()))
        assertEquals(View.GONE, speed.findViewById<View>(R.id.img_refresh).visibility)
        assertFalse(AppHost.texts(speed).contains("Test again"))
        host.tap(speed, R.id.img_stop)
        // Stopping switches the screen to its finished state: refresh and "Test again" appear, the
        // bottom group hides and the latency header accepts taps.
        assertEquals(View.VISIBLE, speed.findViewById<View>(R.id.img_refresh).visibility)
        assertTrue(AppHost.texts(speed).contains("Test again"))
        assertEquals(View.GONE, speed.findViewById<View>(R.id.group_bottom).visibility)
        assertTrue(speed.findViewById<View>(R.id.tv_latency).isClickable)
    }

    // ---- rules ----

    private val serverList = """{
      "special_free": [{"country_code": "DE", "name": "Germany", "cities": [{"uuid": "s", "name": "Stream-One", "ip": ["127.0.0.7"], "tags": ["free", "vip"], "pre_img": "u"}]}],
      "free": [{"country_code": "JP", "name": "Japan", "cities": [{"uuid": "t", "name": "Tokyo", "origin_name": "tokyo", "ip": ["127.0.0.5", "127.0.0.2"]}, null, {"uuid": "o", "name": "Osaka"}]}]
    }"""

    @Test
    fun locationParserReadsEachTypeAndPoolsItsIps() {
        val parser = LocationParser()
        // City names combine country and city, such as "Japan-Tokyo". The null entry is skipped
        // and Osaka, which has no "ip", keeps a null ipList.
        val free = parser.parseCities("free", serverList)
        assertEquals(listOf("Japan-Tokyo", "Japan-Osaka"), free.map { it.cityName })
        assertEquals(listOf("JP", "JP"), free.map { it.countryCode })
        assertEquals(listOf(false, false), free.map { it.isSpecial })
        assertEquals("tokyo", free[0].actionName)
        assertEquals(null, free[1].ipList)
        // The IP pool for a type holds Tokyo's two addresses in their listed order.
        assertEquals(listOf("127.0.0.5", "127.0.0.2"), parser.getCachedCities("free"))
        val special = parser.parseCities("special_free", serverList)
        assertTrue(special.single().isSpecial)
        // The tags are uppercased and joined with a space: ["free", "vip"] becomes "FREE VIP".
        assertEquals("FREE VIP", special.single().tags)
        assertEquals("special_free", special.single().belongType)
        // An absent type gives no cities and leaves the pool of that type as it was.
        LocationPresenter.cache.remove("all")
        assertTrue(parser.parseCities("all", serverList).isEmpty())
        assertEquals(null, parser.getCachedCities("all"))
        // The synthetic smart city marks itself as smart and as first, with the country code
        // "SMART".
        val smart = parser.createSmartCity()
        assertTrue(smart.isSmart && smart.isFirstPos)
        assertEquals("SMART", smart.countryCode)
    }

    /**
     * A view stub that records each speed report as "type|name|ms" for exact comparison.
     */
    private class Reports : CityListView {
        val got = ArrayList<String>()
        override fun onSpeedMeasured(str: String, cityName: String, i: Int) { got.add("$str|$cityName|$i") }
        override fun showCities(list: List<CityMode>) {}
        override fun showEmptyState() {}
    }

    /**
     * The country code is the text before the first dash, so "Japan-Tokyo-2" gives "Japan". Speeds
     * default to 9999.
     */
    private fun city(name: String, vararg ips: String, special: Boolean = false, ms: Int = 9999) = CityMode().also {
        it.cityName = name; it.countryCode = name.substringBefore("-"); it.ipList = ips.toList()
        it.isSpecial = special; it.speedMs = ms; it.answeredIps = ArrayList()
    }

    /**
     * Gives the presenter an empty speed map, and gives each entry of its countries list the
     * presenter's default speed and an empty finished-IP list, so that tests start with no
     * measurements.
     */
    private fun presenter(view: Reports, vararg cities: CityMode) = SpeedTestPresenter(view).also { p ->
        p.setCities(cities.toList())
        p.locateSpeedMap = ConcurrentHashMap()
        p.countries.forEach { it.speedMs = p.defaultSpeed; it.finishedCityIps = ArrayList() }
    }

    @Test
    fun speedReportsKeepCityNamesWithDashes() {
        val view = Reports()
        val tokyo = city("Japan-Tokyo-2", "127.0.0.5", "127.0.0.2")
        val p = presenter(view, tokyo)
        // The city has two IPs, so the first answer alone must not report anything.
        p.recordSpeed("127.0.0.5", 80, ClickActionLambda(1, p))
        assertTrue(view.got.isEmpty()) // one of two IPs answered
        p.recordSpeed("127.0.0.2", 40, ClickActionLambda(1, p))
        // After the second IP answers, one city report and one country report arrive. The full
        // dashed name "Japan-Tokyo-2" survives, and the country is "Japan".
        assertEquals(listOf("city|Japan-Tokyo-2|40", "country|Japan|40"), view.got)
        assertEquals(40, p.locateSpeedMap["city-Japan-Tokyo-2"])
    }

    @Test
    fun failedPingIsNotRecordedAsFast() {
        val view = Reports()
        val live = city("Japan-Tokyo", "127.0.0.5")
        val dead = city("Nowhere-Gone", "127.0.0.99")
        val p = presenter(view, live, dead)
        // The unreachable IP is pinged first, so a leaked failure value would be visible when the
        // live ping is recorded.
        p.pingServer("127.0.0.99")
        p.pingServer("127.0.0.5")
        assertEquals(9999, dead.speedMs)
        assertTrue(live.speedMs < 9999)
        // Only the live city and its country are reported, both carrying the live city's measured
        // speed.
        assertEquals(listOf("city|Japan-Tokyo|${live.speedMs}", "country|Japan|${live.speedMs}"), view.got)
    }

    @Test
    fun comparatorsPutSpecialCitiesFirstAndKeepTheContract() {
        val a = city("A-a", ms = 100)
        val b = city("B-b", ms = 50)
        val s = city("S-s", special = true, ms = 500)
        for (cmp in listOf(CityNameComparator(), CitySpeedComparator())) {
            // Both orderings are checked in each direction, so the comparators stay antisymmetric
            // when a special city is involved.
            assertTrue(cmp.compare(s, a) < 0 && cmp.compare(a, s) > 0)
            assertTrue(cmp.compare(s, b) < 0 && cmp.compare(b, s) > 0)
        }
        assertTrue(CityNameComparator().compare(a, b) < 0)
        assertTrue(CitySpeedComparator().compare(b, a) < 0)
        // A list long enough for TimSort's merging, specials scattered through it.
        val list = (0 until 100).map { city("C-%03d".format((it * 37) % 100), special = it % 7 == 0, ms = (it * 53) % 90) }
        val byName = list.sortedWith(CityNameComparator())
        val bySpeed = list.sortedWith(CitySpeedComparator())
        // All 15 specials must lead each sorted list, and the 85 ordinary cities after them must
        // be in name or speed order.
        assertEquals(15, byName.takeWhile { it.isSpecial }.size)
        assertEquals(15, bySpeed.takeWhile { it.isSpecial }.size)
        val plainNames = byName.drop(15).map { it.cityName }
        assertEquals(plainNames.sorted(), plainNames)
        val plainMs = bySpeed.drop(15).map { it.speedMs }
        assertEquals(plainMs.sorted(), plainMs)
    }

    @Test
    fun uruguayIsNamedAndFlaggedAsItself() {
        // The country name is looked up from the lowercase code and the flag from the uppercase
        // one.
        assertEquals("Uruguay", ServerConfig.instance.getCountryName(RuntimeEnvironment.getApplication(), "uy"))
        assertEquals(R.mipmap.ic_uruguay, ServerConfig.instance.getFlagResource("UY"))
    }
}
