package app.config

import app.server.ServerConfig

/**
 * What the API requests name the platform by (the "os" header, as the request bodies' "os"), and
 * where a device gets its token before any login.
 */
object ApiConfig {

    fun osName(): String = "android"

    fun tokenUrl(): String = ServerConfig.instance.tokenUnloginUrl
}
