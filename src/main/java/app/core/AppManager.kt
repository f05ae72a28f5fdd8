package app.core

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.android.vpn.base.VpnApp
import com.rabbitvpn.vpn.R
import unnamed.TaskRunnable

/**
 * App-wide requests that end in a short message to the user (a toast, shown on the main thread
 * by TaskRunnable kind 5).
 */
class AppManager(private val mApp: Application) {

    private val mainHandler = Handler(Looper.getMainLooper())

    fun showToast(message: String) {
        mainHandler.post(TaskRunnable(5, this, message))
    }

    /** The kill switch is a premium feature: the request only tells the user so. */
    fun onKillSwitchRequested() {
        showToast(mApp.getString(R.string.kill_switch_premium))
    }

    companion object {
        @JvmStatic
        fun getApp(manager: AppManager): Application = manager.mApp

        val instance: AppManager by lazy { AppManager(VpnApp.instance) }
    }
}
