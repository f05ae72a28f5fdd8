package app.countdown

import kotlin.coroutines.Continuation

/**
 * Looks a host up for the VPN core. resolver is the compiled form of a suspend lookup: it returns
 * the result, or COROUTINE_SUSPENDED and resumes completion later.
 */
interface Resolver {
    fun resolver(host: String, completion: Continuation<Any?>): Any?

    companion object {
        /**
         * Enters the lookup again from its continuation (ResolverContinuation), for the host the
         * continuation keeps.
         */
        fun reenter(resolver: Resolver?, continuation: ResolverContinuation): Any? =
            (resolver ?: continuation.resolver).resolver(continuation.pendingValue as String, continuation)
    }
}
