/*
 * Holds the shared state of a speed test over the shown cities and turns server response times
 * into per-city and per-country speeds. setCities builds the country groups, and SpeedInitAction
 * resets them and queues every IP. Each queued address reaches pingServer, which times one HTTP
 * request and passes successful replies to recordSpeed. recordSpeed keeps the lowest scaled time
 * for each city and country, in both the models and locateSpeedMap, and reports each finished city
 * and country through its callback. The stopped and done flags gate that recording.
 */
package app.server.speed

import app.api.ApiClient
import app.api.ConfigFetcher
import app.api.ApiHttpClient
import app.config2.ServerListConfig
import app.server.ServerConfig
import com.android.vpn.location.item.ContinentMode
import core.log.DomainLogger
import app.receiver.bridge.BasePresenter
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import unnamed.CitySearchCallback
import unnamed.ClickActionLambda
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

class SpeedTestPresenter constructor(viewCallback: CityListView) : BasePresenter<CityListView>(viewCallback) {
    /**
     * Measured times are multiplied by this before they are recorded; with the default 0.5, a 300
     * ms reply is stored as 150.
     */
    val speedRatio: Float = ServerListConfig.getInstance().preferences.getFloat("speed_ratio", 0.5f)

    val tag = "SpeedActivity"
    /**
     * Five seconds, copied into each new IpEntry as its timeout.
     */
    val timeoutMs = 5 * 1000

    val waitingIps = ConcurrentHashMap<String, IpEntry>()
    /**
     * SpeedInitAction assigns this; recordSpeed would throw if it ran before that assignment.
     */
    lateinit var locateSpeedMap: ConcurrentHashMap<String, Int>
    /**
     * Placeholder speed for anything not yet answered; any real time below it replaces it through
     * Math.min.
     */
    val defaultSpeed = 9999

    var countries = ArrayList<ContinentMode.CountryMode>()
    @Volatile
    var stopped = AtomicBoolean(false)
    @Volatile
    var done = AtomicBoolean(false)
    val nameComparator = CityNameComparator()
    val speedComparator = CitySpeedComparator()
    var jobs: ArrayList<Job>? = null

    inner class IpEntry constructor(var cityName: String) {
        var timeout = this@SpeedTestPresenter.timeoutMs
    }

    fun startSpeedTest() {
        GlobalScope.launch(block = ConfigFetcher(CitySearchCallback(2, this)))
    }

    /**
     * The shown cities, grouped by country code, become the countries the test walks; each
     * country lists the same city objects, so measured speeds land on the shown rows.
     */
    fun setCities(cities: List<ContinentMode.CountryMode.CityMode>) {
        // countryName is set to the code, so country keys read as "country-" plus the code.
        countries = ArrayList(cities.groupBy { it.countryCode }.map { (code, cityList) ->
            ContinentMode.CountryMode().also {
                it.countryCode = code
                it.countryName = code
                it.cityList = cityList
            }
        })
    }

    fun pingServer(ipAddress: String) {
        // Elapsed time comes from nanoTime converted to milliseconds, so changes to the wall clock
        // do not skew it.
        val startTime = System.nanoTime() / 1_000_000
        val response = if ("api.service.example" == ipAddress) {
            ApiHttpClient.instance.get(ServerConfig.instance.adminBaseUrl, ApiClient.buildRequestHeaders())
        } else {
            val url = "http://$ipAddress:8080/version"
            ApiHttpClient.instance.get(url, null)
        }
        // Answers that arrive after done is set are discarded without logging.
        if (done.get()) {
            return
        }
        val durationMs = (System.nanoTime() / 1_000_000 - startTime).toInt()
        DomainLogger.log(tag, "********* Speed IP:$ipAddress duration:$durationMs *********")
        // The admin endpoint is only timed and logged; its speed is never recorded.
        if ("api.service.example" == ipAddress) {
            return
        }
        // A server that did not answer keeps its untested speed and ends as a time-out.
        if (!response.isSuccess()) {
            return
        }
        // Only a successful reply reaches this point; its time is scaled by speedRatio and
        // recorded.
        recordSpeed(ipAddress, (durationMs * speedRatio).toInt(), ClickActionLambda(1, this))
    }

    fun recordSpeed(ipAddress: String, duration: Int, callback: (String) -> Unit) {
        // The lock is held on the presenter, so answers from many coroutines update speeds and
        // counters one at a time.
        synchronized(this) {
            if (stopped.get()) {
                return
            }
            if (done.get()) {
                return
            }
            val iterator = countries.iterator()
            while (iterator.hasNext()) {
                val country = iterator.next()
                val cityList = country.cityList
                if (cityList != null) {
                    var index = 0
                    val size = cityList.size
                    while (index < size) {
                        val city = cityList[index]
                        val ipList = city.ipList
                        if (ipList != null) {

                            for (item in ipList) {
                                if (ipAddress == item) {
                                    city.answeredIps?.add(ipAddress)
                                    // Math.min keeps the fastest answer: replies of 200 then 150
                                    // leave 150, and the country then follows its fastest city.
                                    city.speedMs = Math.min(city.speedMs, duration)

                                    locateSpeedMap[speedKey(true, city.cityName)] = city.speedMs
                                    country.speedMs = Math.min(country.speedMs, city.speedMs)
                                    locateSpeedMap[speedKey(false, country.countryName)] = country.speedMs


                                    DomainLogger.log(
                                        tag,
                                        country.countryName + "-" + city.cityName + " Speed IP:" + ipAddress + " duration:" + duration
                                    )
                                    // The method returns until every IP of the city has answered;
                                    // for example, a city whose two IPs answer 120 then 80
                                    // finishes at 80 on the second reply.
                                    if (city.answeredIps?.size != city.ipList?.size) {
                                        return
                                    }
                                    // The IP that finishes the city stands for the whole city in
                                    // the country's count.
                                    country.finishedCityIps?.add(ipAddress)
                                    DomainLogger.log(
                                        tag,
                                        "----CityDone----" + country.countryName + "-" + city.cityName + " Speed IP:" + ipAddress + " duration:" + city.speedMs
                                    )
                                    // The callback text is the key, a dash and the speed, for
                                    // example "city-Oslo-80".
                                    callback(speedKey(isCity = true, name = city.cityName) + "-" + city.speedMs)
                                    // continue only moves on to the city's next IP; the country is
                                    // reported once its finished count equals its city count.
                                    if (country.finishedCityIps?.size != country.cityList?.size) {
                                        continue
                                    }
                                    DomainLogger.log(
                                        tag,
                                        "----CountryDone---- " + country.countryName + " Speed IP:" + ipAddress + " duration:" + country.speedMs
                                    )
                                    callback(speedKey(false, country.countryName) + "-" + country.speedMs)
                                }
                            }
                        }
                        index++
                    }
                }
            }
        }
    }

    /**
     * The prefixes keep city and country names apart in locateSpeedMap and in the string that
     * SpeedDataApply parses.
     */
    fun speedKey(isCity: Boolean, name: String): String {
        return if (isCity) {
            "city-" + name
        } else
            "country-" + name
    }
}
