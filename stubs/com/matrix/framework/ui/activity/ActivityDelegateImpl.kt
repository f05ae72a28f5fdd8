// Stand-in for com.matrix.framework.ui.activity.ActivityDelegateImpl (the app maker's framework,
// not published): per-activity delegate that colours the status bar and, when asked, makes its
// text and icons dark. The app picks its subclass with app.receiver.bridge.ActivityDelegate.
package com.matrix.framework.ui.activity

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.WindowManager

open class ActivityDelegateImpl(private val activity: Activity) {

    /** The status-bar colour; by default the one the theme gives. */
    open fun getStatusBarColor(): Int = activity.window.statusBarColor

    /** Whether the status-bar text and icons are dark. */
    open fun isDarkText(): Boolean = false

    fun onCreate() {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = getStatusBarColor()
        if (isDarkText() && Build.VERSION.SDK_INT >= 23) {
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }
}
