/*
 * Runs, as a coroutine lambda given a CoroutineScope, a lookup of the route target's label through
 * serviceHost.resolve, and finishes with that lookup's result.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package app.countdown

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

class RouteUpdateLambda(val routeSource: RouteSource, val serviceHost: ServiceHost, completion: Continuation<Any?>?) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {
                lateinit var scope: CoroutineScope
                var savedScope: CoroutineScope? = null
                var label = 0
                /**
                 * Each start gets a fresh copy bound to its own completion and scope, so one
                 * instance can be started more than once without sharing label.
                 */
                override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
                    val copy = RouteUpdateLambda(routeSource, serviceHost, completion as Continuation<Any?>)
                    copy.scope = value as CoroutineScope
                    return copy as Continuation<Unit>
                }

                override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? {
                    val copy = RouteUpdateLambda(routeSource, serviceHost, completion as Continuation<Any?>)
                    copy.scope = scope
                    copy.savedScope = copy.scope
                    // Runs the first step at once. Scope must be set before this, since
                    // invokeSuspend reads it and lateinit throws otherwise.
                    return copy.invokeSuspend(Result.success(Unit))
                }

                override fun invokeSuspend(result: Result<Any?>): Any? {
                    // The first run starts the lookup with this object; the resumption that follows
                    // hands back the lookup's answer, which ends the lambda.
                    if (label == 1) return result.getOrThrow()
                    label = 1
                    savedScope = scope
                    // If resolve answers without suspending, its value is returned directly as the
                    // lambda's result.
                    return serviceHost.resolve(routeSource.target.label, this)
                }
            }
