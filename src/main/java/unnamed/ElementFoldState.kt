package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * The per-thread values ElementFoldOp folds over (as kotlinx's ThreadState keeps them): the
 * context, the values and index, the cursor into them.
 */
class ElementFoldState(val context: CoroutineContext, n: Int) {
    @JvmField
    val values = arrayOfNulls<Any?>(n)
    @JvmField
    var index = 0
}

/**
 * A context element with a per-thread value (as kotlinx's ThreadContextElement):
 * updateThreadContext sets it and gives the old one, restoreThreadContext puts the old one back.
 */
interface ThreadValueElement<S> : CoroutineContext.Element {
    fun updateThreadContext(context: CoroutineContext): S

    fun restoreThreadContext(context: CoroutineContext, oldState: Any?)
}
