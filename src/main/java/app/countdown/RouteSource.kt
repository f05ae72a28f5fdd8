package app.countdown

import kotlin.coroutines.Continuation

/**
 * A route list of the VPN core (RouteContinuation, RouteUpdateLambda): start is the compiled form
 * of a suspend start, and target names the host whose addresses it routes.
 */
interface RouteSource {
    val target: Target

    fun start(value: Any?, completion: Continuation<Any?>): Any?

    interface Target {
        val label: String
    }
}
