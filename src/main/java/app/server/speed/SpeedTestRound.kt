/*
 * Runs one timed speed-test round. It probes every waiting IP at the same time, waits four seconds
 * and cancels the probes. Unless the round was stopped, it then sets still-untested speeds to the
 * timeout and calls onDone.
 */
package app.server.speed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SpeedTestRound(val speedTester: SpeedTestPresenter, private val onDone: () -> Unit) {
    /**
     * Always suspends for the full four seconds, even when every probe finishes sooner.
     */
    suspend fun run() {
        speedTester.waitingIps.entries.forEach { entry ->
            val job = GlobalScope.launch(Dispatchers.IO) {
                IpTestCoroutine(entry, this@SpeedTestRound).invoke(this)
            }
            speedTester.jobs?.add(job)
        }
        // Give the probes four seconds, then mark everything still untested as timed out
        delay(4000)
        speedTester.jobs?.forEach {
            it.cancel()
        }
        // When stopped, done stays unset and onDone is not called.
        if (speedTester.stopped.get()) return
        speedTester.done.set(true)
        speedTester.countries.forEach { country ->
            if (country.speedMs == speedTester.defaultSpeed) country.speedMs = speedTester.timeoutMs
            country.cityList?.forEach { city ->
                if (city.speedMs == speedTester.defaultSpeed) city.speedMs = speedTester.timeoutMs
            }
        }
        speedTester.locateSpeedMap.entries.forEach { entry ->
            if (entry.value == speedTester.defaultSpeed) speedTester.locateSpeedMap[entry.key] = speedTester.timeoutMs
        }
        onDone()
    }
}
