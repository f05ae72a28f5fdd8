/*
 * Runs one of five operations on a SpeedTestPresenter, chosen by kind and exposed as companion
 * singletons. Kind 0 saves the measured speeds and reports the waiting IPs. Kind 1 sets the
 * stopped flag, which kind 0 checks before reporting. Kinds 2 and 3 both start the speed test, and
 * kind 4 does nothing.
 */
package unnamed

import app.api.ApiClient
import app.config2.ServerListConfig
import app.server.speed.SpeedTestPresenter

/** Actions run on a [SpeedTestPresenter]; [kind] selects which one. */
public class SpeedStateAction(val kind: Int) : Function1<SpeedTestPresenter, Unit> {
    companion object {
        val SAVE = SpeedStateAction(0)
        val MARK_DIRTY = SpeedStateAction(1)
        val FLUSH = SpeedStateAction(2)
        val FLUSH_AND_CLEAR = SpeedStateAction(3)
        val NOOP = SpeedStateAction(4)
    }

    override fun invoke(arg1:SpeedTestPresenter):Unit {
        when (kind) {
            0 -> {
                // Stores the measured speeds as "key:speed;key:speed" and submits the waiting entries unless stopped
                val builder = StringBuilder()
                val hashMap = HashMap<String, Int>()
                hashMap.putAll(arg1.locateSpeedMap)
                for (entry in hashMap.entries) {
                    builder.append(entry.key)
                    builder.append(":")
                    builder.append(entry.value)
                    builder.append(";")
                }
                // Drops the trailing ";": {a=12} builds "a:12;" and saves "a:12". An empty map
                // saves nothing.
                if (builder.length > 0) {
                    ServerListConfig.getInstance().saveSpeedTestResult(builder.substring(0, builder.length - 1))
                }
                if (!arg1.stopped.get()) {
                    hashMap.clear()
                    val hashMap2 = HashMap<String, SpeedTestPresenter.IpEntry>()
                    hashMap2.putAll(arg1.waitingIps)
                    // reportInfo gets a copy, so clearing waitingIps on the next line does not
                    // empty the map passed to it.
                    ApiClient.reportInfo(hashMap2, ClickActionLambda(0, arg1 as Any))
                    arg1.waitingIps.clear()
                }
            }
            1 -> arg1.stopped.set(true)
            2,3 -> arg1.startSpeedTest()
            4 -> {
            }
            else -> throw NullPointerException()
        }
    }
}
