@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package app.countdown

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class ResolverContinuation(val resolver: Resolver, completion: Continuation<Any?>?) : ContinuationImpl(completion) {
        var result: Any? = null
        var label: Int = 0
        var pendingValue: Any? = null
        var pendingResult: Any? = null
        var pendingList: Any? = null
        override fun invokeSuspend(result: Result<Any?>): Any? {
            this.result = result
            // Sets the sign bit and keeps the low bits, so label 1 becomes Int.MIN_VALUE or 1,
            // then re-enters Resolver.reenter with this object.
            label = label or Int.MIN_VALUE
            return Resolver.reenter(null, this)
        }
    }
