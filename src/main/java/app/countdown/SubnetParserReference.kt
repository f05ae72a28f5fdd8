/*
 * Wraps Subnet.Companion.fromString as a one-argument function; invoke may return null, since
 * fromString's result is nullable.
 */
package app.countdown

import com.vpn.connect.net.Subnet
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class SubnetParserReference(receiver: Subnet.Companion) : FunctionReference(1, receiver), Function1<String, Any?> {
            override fun invoke(text: String): Subnet? {
                return (receiver as Subnet.Companion).fromString(text)
            }

            /**
             * Name, owner and signature describe the referenced method for reflection and
             * reference equality.
             */
            override val name: String get() = "fromString"
            override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(Subnet.Companion::class.java)
            override fun getSignature(): String = "fromString(Ljava/lang/String;)Lcom/vpn/connect/net/Subnet;"
        }
