/*
 * Returns a listener that hands each network, or null, to the service's underlying-network update.
 */
package app.countdown

import android.net.Network
import com.vpn.connect.bg.VpnService

fun networkListener(service: VpnService): (Network?) -> Unit = { network ->
  service.updateUnderlyingNetwork(network)
}
