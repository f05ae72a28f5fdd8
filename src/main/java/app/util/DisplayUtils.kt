/*
 * Integer dp to pixels, rounded to the nearest pixel by UiUtils.
 */
package app.util

import android.content.Context
import base.util.UiUtils

object DisplayUtils {

    @JvmStatic
    fun dp2px(context: Context, dp: Int): Int = UiUtils.dpToPxInt(context, dp)
}
