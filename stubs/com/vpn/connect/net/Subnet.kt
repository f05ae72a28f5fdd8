// Stand-in for com.vpn.connect.net.Subnet (the VPN core, not published): an IPv4 or IPv6 subnet
// parsed from CIDR notation ("10.0.0.0/8", "2001:db8::/32"; a bare address is a full-length
// prefix). Only numeric addresses are accepted, so parsing never looks a name up.
package com.vpn.connect.net

import java.net.InetAddress

class Subnet(val address: InetAddress, val prefixSize: Int) {
    init {
        require(prefixSize in 0..address.address.size * 8) { "prefixSize: $prefixSize" }
    }

    override fun toString(): String =
        if (prefixSize == address.address.size * 8) address.hostAddress else "${address.hostAddress}/$prefixSize"

    companion object {
        private val ipv4 = Regex("^(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})$")
        private val ipv6 = Regex("^[0-9A-Fa-f:.]*:[0-9A-Fa-f:.]*$")

        fun fromString(value: String): Subnet? {
            val parts = value.trim().split('/')
            if (parts.size > 2) return null
            val address = parseNumericAddress(parts[0]) ?: return null
            val maxPrefix = address.address.size * 8
            val prefixSize = if (parts.size == 1) maxPrefix else parts[1].toIntOrNull() ?: return null
            return if (prefixSize in 0..maxPrefix) Subnet(address, prefixSize) else null
        }

        private fun parseNumericAddress(text: String): InetAddress? {
            val v4 = ipv4.matchEntire(text)
            if (v4 != null) {
                val bytes = v4.groupValues.drop(1).map { it.toInt() }
                if (bytes.any { it > 255 }) return null
                return InetAddress.getByAddress(ByteArray(4) { bytes[it].toByte() })
            }
            if (!ipv6.matches(text)) return null
            // A literal of hex digits, colons and dots is parsed without any name lookup.
            return try {
                InetAddress.getByName(text)
            } catch (e: Exception) {
                null
            }
        }
    }
}
