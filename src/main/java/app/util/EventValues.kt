package app.util

import app.api.ApiClient

/**
 * A city label as an analytics value: Firebase keeps at most 100 characters of a value.
 */
fun formatCity(city: String): String = city.take(100)

/**
 * A server address as an analytics value; null when it is not an IPv4 address.
 */
fun formatIp(ip: String): String? = ip.takeIf { ApiClient.isIpAddress(it) }
