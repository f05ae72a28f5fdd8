package app.countdown

import java.net.InetAddress
import kotlin.coroutines.Continuation

/**
 * The running VPN service, as the countdown notification and the service's control receiver
 * (VpnBroadcastReceiver mode 1) see it. It is always a Service.
 */
interface ServiceHost {
    val data: ConnectionStatus

    fun reload()

    fun stopRunning(restart: Boolean = false, msg: String? = null)

    fun shutdown()

    /**
     * Looks a host up for the routes (RouteUpdateLambda), in the compiled form of a suspend
     * lookup; by default it asks the system's resolver.
     */
    fun resolve(host: String, completion: Continuation<Any?>): Any? = InetAddress.getAllByName(host)
}
