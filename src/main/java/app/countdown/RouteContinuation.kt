/*
 * Keeps the state of a suspended RouteSource.start run: label marks the resume point, and the
 * pending fields carry its values across suspension.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package app.countdown

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class RouteContinuation(val routeSource: RouteSource, completion: Continuation<Any?>?) : ContinuationImpl(completion) {
        var result: Any? = null
        var label: Int = 0
        var pendingValue: Any? = null
        var pendingResult: Any? = null
        var pendingList: Any? = null
        var pendingSubnets: Any? = null
        var pendingFlags: Int = 0
        override fun invokeSuspend(result: Result<Any?>): Any? {
            this.result = result
            label = label or Int.MIN_VALUE
            // Resumes by re-entering start with this object, which reads the stored result and
            // label to continue.
            return routeSource.start(null, this)
        }
    }
