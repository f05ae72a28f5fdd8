// Stand-in for com.vpn.connect.net.ResolvedResult (the VPN core, not published): the addresses a
// host name resolved to, as kept per resolver.
package com.vpn.connect.net

import java.net.InetAddress

class ResolvedResult(val addresses: List<InetAddress>)
