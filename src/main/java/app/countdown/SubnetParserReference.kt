package app.countdown

import com.vpn.connect.net.Subnet
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Reference to Subnet.fromString for mapping text lines. A null result passes through, so the
 * caller decides what to drop.
 */
class SubnetParserReference(receiver: Subnet.Companion) : FunctionReference(1, receiver), Function1<String, Subnet?> {
            override fun invoke(text: String): Subnet? {
                return (receiver as Subnet.Companion).fromString(text)
            }

            override fun getName(): String = "fromString"
            override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(Subnet.Companion::class.java)
            override fun getSignature(): String = "fromString(Ljava/lang/String;)Lcom/vpn/connect/net/Subnet;"
        }
