package unnamed

import kotlin.coroutines.CoroutineContext.Element as h_2
import unnamed.ThreadValueElement as Na
import unnamed.ElementFoldState as D

/** Folds over context elements, restoring or collecting their per-thread values in [D]. */
class ElementFoldOp(val mode: Int) : Function2<D, h_2, D> {

    override fun invoke(state:D,  element:h_2):D {
        // Both modes advance b_4 as a cursor into state.a. Elements that are not Na are skipped
        // without moving it.
        when (mode) {
            0 -> if (element is Na<*>) {
                val context = state.a()
                val value = state.a[state.b_4++]
                element.a(context, value)
            }
            1 -> if (element is Na<*>) {
                val context = state.a()
                val value = element.a(context)
                state.a[state.b_4++] = value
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
