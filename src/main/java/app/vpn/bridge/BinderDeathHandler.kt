/*
 * Callable reference reporting itself as onBinderDied on BinderOwner for reflection. Invoking it
 * casts the receiver to ConnectPresenter, which throws ClassCastException for any other type. It
 * then unbinds the presenter's serviceConnector from its activity and binds again, with the
 * presenter as callback.
 */
package app.vpn.bridge

import app.connect.ConnectPresenter
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class BinderDeathHandler(receiver: BinderOwner) : FunctionReference(0, receiver), () -> Any? {
    override val name: String get() = "onBinderDied"
    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(BinderOwner::class.java)
    override fun getSignature(): String = "onBinderDied()V"
    override fun invoke() {
        (receiver as ConnectPresenter).run {
            serviceConnector.unbind(activity)
            serviceConnector.bind(activity, this)
        }
    }
}
