package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * Folds over context elements, restoring or collecting their per-thread values in
 * [ElementFoldState].
 */
class ElementFoldOp(val mode: Int) : Function2<ElementFoldState, CoroutineContext.Element, ElementFoldState> {

    override fun invoke(state: ElementFoldState, element: CoroutineContext.Element): ElementFoldState {
        // Both modes advance state.index as a cursor into state.values. Elements that are not
        // ThreadValueElement are skipped without moving it.
        when (mode) {
            0 -> if (element is ThreadValueElement<*>) {
                val context = state.context
                val value = state.values[state.index++]
                element.restoreThreadContext(context, value)
            }
            1 -> if (element is ThreadValueElement<*>) {
                val context = state.context
                val value = element.updateThreadContext(context)
                state.values[state.index++] = value
            }
            else -> throw NullPointerException()
        }
        // Returns the same state, so the fold carries the cursor forward.
        return state
    }

    companion object {
        val RESTORE = ElementFoldOp(0)
        val COLLECT = ElementFoldOp(1)
    }
}
