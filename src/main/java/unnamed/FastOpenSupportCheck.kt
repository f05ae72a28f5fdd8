/*
 * Answers one of two yes/no questions, selected by index: whether TCP Fast Open is supported, or
 * whether an arc0 network interface exists. The kernel check accepts a readable proc entry and
 * otherwise requires a kernel version of at least 3.7.1 from os.version. The interface check
 * retries only when the lookup throws a SocketException.
 */
package unnamed

import java.io.File
import java.net.NetworkInterface
import java.net.SocketException

class FastOpenSupportCheck(
    private val index: Int // 0: arc0 network interface check, 1: TCP fast open support check
) : () -> Boolean {

    override fun invoke(): Boolean {
        return if (index == 1) {
            // Check kernel param
            if (!File("/proc/sys/net/ipv4/tcp_fastopen").canRead()) {
                // A missing property becomes an empty string, which fails the regex and so reports
                // no support.
                val kernel = System.getProperty("os.version") ?: ""
                var supported = false
                val regex = Regex("^(\\d+)\\.(\\d+)\\.(\\d+)")
                val match = regex.find(kernel)
                if (match != null) {
                    val major = match.groupValues[1].toInt()
                    // Major 2 or lower fails and major 4 or above passes, while major 3 needs
                    // minor 8 or above, or minor 7 with patch 1 or above. For example, 3.10.5
                    // passes and 3.7.0 fails.
                    if (major !in (Int.MIN_VALUE..2)) {
                        if (major == 3) {
                            val minor = match.groupValues[2].toInt()
                            if (minor !in (Int.MIN_VALUE..6)) {
                                if (minor == 7) {
                                    if (match.groupValues[3].toInt() >= 1) {
                                        supported = true
                                    }
                                } else {
                                    supported = true
                                }
                            }
                        } else {
                            supported = true
                        }
                    }
                }
                supported
            } else {
                true
            }
        } else {
            // Retry loop for arc0 interface
            var i = 0
            var found = false
            // The loop makes at most five attempts and sleeps 200, 400, 800, 1600, then 3200 ms
            // after each SocketException, including the last. A lookup that does not throw ends
            // the loop at once, whether or not it found arc0.
            while (i < 5) {
                try {
                    if (NetworkInterface.getByName("arc0") != null) {
                        found = true
                    }
                } catch (e: SocketException) {
                    i++
                    Thread.sleep(100L shl i)
                    continue
                }
                break
            }
            found
        }
    }

    companion object {
        val INSTANCE_KERNEL = FastOpenSupportCheck(1)
        val INSTANCE_ARC = FastOpenSupportCheck(0)
    }
}
