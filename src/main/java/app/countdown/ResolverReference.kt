/*
 * Wraps Resolver.resolver as a two-argument function so it can be passed where a Function2 is
 * expected.
 */
package app.countdown

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class ResolverReference(receiver: Resolver) : FunctionReference(2, receiver), Function2<String, Continuation<Any?>, Any?> {
            override fun invoke(name: String, completion: Continuation<Any?>): Any? {
                // Returns whatever resolver returns: its answer, or a suspension marker when it
                // suspends.
                return (receiver as Resolver).resolver(name, completion)
            }

            override val name: String get() = "resolver"
            override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(Resolver::class.java)
            override fun getSignature(): String = "resolver(Ljava/lang/String;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;"
        }
