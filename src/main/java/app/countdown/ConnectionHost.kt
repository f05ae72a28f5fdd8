package app.countdown

/**
 * A connection attempt of the VPN core; its statusListener is told how the attempt ended
 * (ErrorLambda).
 */
interface ConnectionHost {
    val statusListener: StatusListener

    interface StatusListener {
        fun onResult(success: Boolean, message: String)
    }
}
