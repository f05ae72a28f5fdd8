package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * The per-thread values ElementFoldOp folds over (as kotlinx's ThreadState keeps them): a() is the
 * context, a the values and b_4 the cursor into them.
 */
class ElementFoldState(val context: CoroutineContext, n: Int) {
    @JvmField
    val a = arrayOfNulls<Any?>(n)
    @JvmField
    var b_4 = 0

    fun a() = context
}

/**
 * A context element with a per-thread value (as kotlinx's ThreadContextElement): a(context) sets
 * it and gives the old one, a(context, old) puts the old one back.
 */
interface ThreadValueElement<S> : CoroutineContext.Element {
    fun a(context: CoroutineContext): S

    fun a(context: CoroutineContext, oldState: Any?)
}
