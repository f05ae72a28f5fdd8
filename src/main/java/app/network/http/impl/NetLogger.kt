package app.network.http.impl

import core.log.DomainLogger

/**
 * Writes each outgoing request (URL, headers and what it sends) to the debug log before it is
 * sent; the exchange itself is logged afterwards through RequestLogger.
 */
object NetLogger {

    private const val TAG = "http"

    @JvmField
    val instance: NetLogger = this

    @JvmStatic
    @JvmOverloads
    fun writeRecord(url: String, headers: Map<String, String>?, body: Map<String, String>? = null) {
        DomainLogger.log(TAG, "--> $url headers=$headers body=$body")
    }

    fun logParam(url: String, headers: Map<String, String>?, contentType: String, params: String?) {
        DomainLogger.log(TAG, "--> $url headers=$headers [$contentType] $params")
    }
}
