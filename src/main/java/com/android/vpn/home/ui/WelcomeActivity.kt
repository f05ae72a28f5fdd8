/*
 * Startup screen that records the first-use time and starts startup work: a delay task, stored
 * admin queries, storage folders, remote config, the loading interstitial and an account refresh.
 * The companion's static accessors let helpers such as WelcomeDelayTask, WelcomeAdListener and
 * TaskRunnable read and set its private fields. showTip takes one of three paths: once a tip has
 * been shown it forwards the tip on the message bus; when delayedTip is set it waits out a 6 s
 * window counted from startTime; otherwise it runs the next step at once. After a pause, onResume
 * replays the stored tip.
 */
package com.android.vpn.home.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import app.ads.InterstitialAdBase
import ad.loader.cache.AdLoadLambda
import ad.loader.cache.ShowAdCoroutine
import app.api.ApiClient
import app.config2.ServerListConfig
import app.analytics.FirebaseEventTracker
import app.analytics.StorageDirectories
import app.config.RemoteConfigManager
import app.device.MainConfig
import app.connect.OpenMainLambda
import app.connect.ShowStateOnUiLambda
import app.connect.WelcomeAdListener
import unnamed.TaskRunnable
import app.broadcast.EventBus as MessageBus
import app.connect.WelcomeDelayTask

import com.android.vpn.ad.adenum.AdPosition
import com.android.vpn.base.VpnApp
import com.matrix.framework.ui.activity.DarkmagicAppCompatActivity
import com.rabbitvpn.vpn.R

class WelcomeActivity : DarkmagicAppCompatActivity() {

    companion object {

        /**
         * Shared by every instance through the companion; onDestroy clears all its callbacks, so a
         * delayed tip task still waiting is dropped.
         */
        @JvmField
        val mainHandler = Handler(Looper.getMainLooper())

        @JvmStatic
        fun setDelayedTip(activity: WelcomeActivity, delayed: Boolean) {
            activity.delayedTip = delayed
        }

        @JvmStatic
        fun setSession(activity: WelcomeActivity, session: InterstitialAdBase?) {
            activity.session = session
        }

        @JvmStatic
        fun getSession(activity: WelcomeActivity): InterstitialAdBase? = activity.session

        @JvmStatic
        fun getStartTime(activity: WelcomeActivity): Long = activity.startTime

        @JvmStatic
        fun showTipInternal(activity: WelcomeActivity, tip: Int) = activity.showTip(tip)

        @JvmStatic
        fun setTipShown(activity: WelcomeActivity, shown: Boolean) {
            activity.tipShown = shown
        }

        @JvmStatic
        fun isPaused(activity: WelcomeActivity): Boolean = activity.paused

    }

    private var session: InterstitialAdBase? = null

    private var tipShown: Boolean = false

    /**
     * Set in onCreate; showTip measures its 6 s window from here.
     */
    private var startTime: Long = 0

    private var delayedTip: Boolean = false

    private var paused: Boolean = false

    /**
     * Stored only in the delayed branch of showTip; onResume after a pause replays it, and it is 0
     * if nothing was delayed.
     */
    private var pendingTip: Int = 0

    override fun getLayoutId(): Int = R.layout.activity_welcome

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val config = MainConfig.getInstance()
        // 0 means nothing is stored yet, so the first launch time is written once and then kept.
        if (config.getLong("first_use_app", 0L) == 0L) {
            config.putLong("first_use_app", System.currentTimeMillis())
        }
        startTime = System.currentTimeMillis()
        // The suspend blocks below are compiled into their own classes.
        GlobalScope.launch { WelcomeDelayTask(this@WelcomeActivity).run() }
        FirebaseEventTracker.adminQueryHolder.loadFromPrefs()
        StorageDirectories.prepare()
        RemoteConfigManager.getInstance().fetchConfig()
        GlobalScope.launch { ShowAdCoroutine(VpnApp.appContext, AdPosition.LOADING_INTERSTITIAL, AdLoadLambda(WelcomeAdListener(this@WelcomeActivity), 0)).run() }
        ServerListConfig.getInstance().putBoolean("incentive_enable", true)
        ApiClient.refreshAccount(ShowStateOnUiLambda(this))
        ServerListConfig.getInstance().putBoolean("incentive_enable", true)
    }

    override fun onDestroy() {
        session?.release()
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onResume() {
        super.onResume()
        if (paused) {
            paused = false
            showTip(pendingTip)
        }
    }

    fun showTip(tip: Int) {
        if (tipShown) {
            MessageBus.instance.post("com.darkmagic.android.framework.message.event.ACTION_tip_account", "keyTip", tip)
            return
        }
        val endAction = OpenMainLambda(this, tip)
        if (delayedTip) {
            pendingTip = tip
            // Example: a tip arriving 2500 ms after onCreate waits 3500 ms; past 6000 ms the delay
            // is negative and the Handler runs the task as soon as it can.
            val delay = 6000 - (System.currentTimeMillis() - startTime)
            mainHandler.postDelayed(TaskRunnable(2, this, endAction), delay)
        } else {
            endAction.invoke()
        }
    }
}
