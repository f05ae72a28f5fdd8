/*
 * Resets the presenter for a fresh speed test and starts it in the background. Each country and
 * city is set to defaultSpeed in both the model and locateSpeedMap, and its answered list is
 * emptied. Every city IP is queued in waitingIps with its city name. The stopped and done flags
 * are then cleared and a new job list is made before SpeedTestRound is launched.
 */
package app.server.speed

import com.android.vpn.location.ui.speed.SpeedActivity
import core.log.DomainLogger
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class SpeedInitAction(val activity: SpeedActivity) : ((SpeedTestPresenter) -> Unit) {
    override fun invoke(presenter: SpeedTestPresenter) {
        val delayedStop = DelayedStopAction(this)
        DomainLogger.log(presenter.tag, "getSpeedInfo thread=${Thread.currentThread()}")
        // A new map is assigned before any recording starts, because locateSpeedMap is lateinit in
        // the presenter.
        presenter.locateSpeedMap = ConcurrentHashMap()
        presenter.waitingIps.clear()
        val speedMs = presenter.defaultSpeed
        for (countryMode in presenter.countries) {
            countryMode.speedMs = speedMs
            presenter.locateSpeedMap[presenter.speedKey(false, countryMode.countryName)] = speedMs
            countryMode.finishedCityIps = ArrayList()
            val cityList = countryMode.cityList
            if (cityList != null) {
                for (cityMode in cityList) {
                    cityMode.speedMs = speedMs
                    presenter.locateSpeedMap[presenter.speedKey(true, cityMode.cityName)] = speedMs
                    cityMode.answeredIps = ArrayList()
                    val ipList = cityMode.ipList
                    if (ipList != null) {
                        for (ip in ipList) {
                            // The IP is the map key, so an IP listed under two cities keeps only
                            // the last city's entry.
                            presenter.waitingIps[ip] = presenter.IpEntry(cityMode.cityName)
                        }
                    }
                }
            }
        }
        // The admin endpoint is queued alongside the city IPs; pingServer times it but never
        // records a speed for it.
        presenter.waitingIps["api.service.example"] = presenter.IpEntry("admin")
        DomainLogger.log(presenter.tag, "waiting test ip counts : ${presenter.waitingIps.size}")
        // Both flags must be false before the round starts, or recordSpeed would ignore every
        // answer.
        presenter.stopped.set(false)
        presenter.done.set(false)
        presenter.jobs = ArrayList()
        GlobalScope.launch { SpeedTestRound(presenter, delayedStop).run() }
    }
}
