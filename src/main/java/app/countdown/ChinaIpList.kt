/*
 * Single shared holder for the China subnet list, which is loaded on first read, plus a
 * per-resolver cache.
 */
package app.countdown

import com.vpn.connect.net.ResolvedResult
import com.vpn.connect.net.Subnet
import java.util.WeakHashMap

class ChinaIpList private constructor() {
        companion object {
            val instance = ChinaIpList()
            val googleApisPattern = Regex("(^|\\.)googleapis(\\.[a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?){1,2}$")
            private val chinaIpListLazy = lazy(ChinaIpListLoader.instance)
            val cacheByResolver = WeakHashMap<Resolver, ResolvedResult>()
        }

        val chinaIpList: List<Subnet>
            get() = chinaIpListLazy.value
    }
