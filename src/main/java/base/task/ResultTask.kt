package base.task

import app.receiver.bridge.BasePresenter
import kotlin.jvm.internal.Ref

/**
 * A deferred call of [fn] with [arg]: [execute] returns its value for a [ResultCallback], or the
 * handler stores it in [result] and then releases [presenter].
 */
class ResultTask(
    @JvmField val fn: (Any?) -> Any?,
    @JvmField val arg: Any?,
    @JvmField val result: Ref.ObjectRef<Any?>,
    @JvmField val presenter: BasePresenter<*>
) {
    fun execute(): Any? = fn(arg)
}
