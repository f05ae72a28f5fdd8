package base.util

import android.content.Context
import android.view.View
import android.view.ViewTreeObserver

object UiUtils {

    /** dp to pixels, rounded to the nearest pixel. */
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dpToPxInt(context: Context, dp: Int): Int = dpToPx(context, dp.toFloat())

    /** Runs the action once the view has been measured (at once if it already has a size). */
    @JvmStatic
    fun afterMeasured(context: Context, view: View, action: () -> Unit) {
        if (view.measuredWidth > 0 && view.measuredHeight > 0) {
            action()
            return
        }
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (view.measuredWidth > 0 && view.measuredHeight > 0) {
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    action()
                }
            }
        })
    }
}
