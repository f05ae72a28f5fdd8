/*
 * Applies a speed string to the presenter's countries and cities, then reports success or failure
 * to SpeedResultCallback. The string is split into ';'-separated segments, and each segment is
 * read as alternating keys and integer values around ':'. Every country and city then takes the
 * parsed value stored under its speedKey, or defaultSpeed when that key is absent.
 */
package app.server.speed

import android.text.TextUtils
import com.android.vpn.location.ui.speed.SpeedActivity

internal class SpeedDataApply(val activity: SpeedActivity, val speedData: String?) : ((SpeedTestPresenter) -> Unit) {
    override fun invoke(presenter: SpeedTestPresenter) {
        val callback = SpeedResultCallback(this)
        val split = speedData!!.split(";")
        if (split.isEmpty()) {
            callback(false)
        } else {
            val hashMap: HashMap<String, Int> = HashMap()
            split.forEach {
                val split2 = it.split(":")
                // Pairs start at even indexes, so "city-Oslo:120" stores 120 under "city-Oslo",
                // and a trailing key with no value is skipped.
                for (keyIndex in 0 until split2.size step 2) {
                    val index = keyIndex + 1
                    if (index < split2.size) {
                        val value = split2[index]
                        if (!TextUtils.isEmpty(value)) {
                            // Values that are not integers are dropped, and a repeated key keeps
                            // the last value parsed.
                            try {
                                val parseInt = value.toInt()
                                hashMap[split2[keyIndex]] = parseInt
                            } catch (ignored: Exception) {
                                // ignored
                            }

                        }
                    }
                }
            }
            // If nothing usable was parsed, the result is a failure, and SpeedResultCallback then
            // restarts the speed test.
            if (hashMap.isEmpty()) {
                callback(false)
            } else {
                // Keys are built with the same speedKey that SpeedInitAction and recordSpeed use,
                // so stored "country-" and "city-" entries match the models.
                for (countryModel in presenter.countries) {
                    val speedKey = presenter.speedKey(false, countryModel.countryName)
                    countryModel.speedMs = if (hashMap.containsKey(speedKey)) {
                        hashMap[speedKey]!!
                    } else {
                        presenter.defaultSpeed
                    }
                    val cityList = countryModel.cityList
                    if (cityList != null) {
                        for (cityModel in cityList) {
                            val speedKey2 = presenter.speedKey(true, cityModel.cityName)
                            cityModel.speedMs = if (hashMap.containsKey(speedKey2)) {
                                hashMap[speedKey2]!!
                            } else {
                                presenter.defaultSpeed
                            }
                        }
                    }
                }
                callback(true)
            }
        }
    }
}
