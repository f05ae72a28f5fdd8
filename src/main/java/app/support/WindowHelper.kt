/*
 * Fetches the system WindowManager through the application context on each call.
 */
package app.support

import android.content.Context
import android.view.WindowManager
import com.android.vpn.base.VpnApp

object WindowHelper {

    @JvmStatic
    fun getWindowManager(): WindowManager =
        VpnApp.appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
}
