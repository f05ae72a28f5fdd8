package app.config3

import android.util.Base64

/**
 * The server profile the VPN service runs, saved by ServiceController.saveProfile as its fields
 * joined by a separator, in URL-safe Base64. ip is the host, the encryption method is method and
 * the city name is name.
 */
class Profile {
    var host = ""
    var port = 0
    var password = ""
        private set
    var method = ""
    var name: String? = null
    var region = ""
    var plugin: String? = null
    var pluginOptions: String? = null
    var route = "all"
    var proxyApps = false
    var bypass = false
    var udpDns = false
    var ipv6 = false
    var tfo = false
    var token: String? = null

    val ip: String get() = host

    fun setIp(ip: String) {
        host = ip
    }

    fun setPassword(password: String) {
        this.password = password
    }

    fun setEncryptionMethod(method: String) {
        this.method = method
    }

    fun setCityName(name: String?) {
        this.name = name
    }

    companion object {
        /**
         * Reads back what saveProfile wrote; anything else (an empty file) gives null.
         */
        fun parse(text: String): Profile? {
            val fields = try {
                String(Base64.decode(text, Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE)).split("*/*")
            } catch (e: IllegalArgumentException) {
                return null
            }
            if (fields.size < 13) return null
            return Profile().apply {
                host = fields[0]
                password = fields[1]
                method = fields[2]
                name = fields[3]
                plugin = fields[4]
                pluginOptions = fields[5]
                route = fields[6]
                proxyApps = fields[7] == "1"
                bypass = fields[8] == "1"
                udpDns = fields[9] == "1"
                ipv6 = fields[10] == "1"
                tfo = fields[11] == "1"
                token = fields[12]
                port = fields.getOrNull(13)?.toIntOrNull() ?: 0
            }
        }
    }
}
