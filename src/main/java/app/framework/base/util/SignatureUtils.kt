package app.framework.base.util

/**
 * Keeps the app's signing certificate, handed over once at start-up (VpnApp.onCreate).
 */
object SignatureUtils {

    var signature: ByteArray? = null
        private set

    @JvmStatic
    fun init(sign: ByteArray) {
        signature = sign
    }
}
