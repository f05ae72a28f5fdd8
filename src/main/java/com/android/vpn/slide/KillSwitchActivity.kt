/*
 * Shows the kill-switch screen. The switch starts from the "kill_switch" preference, and its
 * changes go to KillSwitchCheckListener, which receives this activity and can read killSwitchOn
 * through the companion accessor. The description is formatted with the last_name string and the
 * app name three times. Each resume asks ApiClient to refresh status and recomputes whether the
 * confirm button shows. The confirm button itself only logs an analytics event.
 */
package com.android.vpn.slide

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.matrix.framework.ui.activity.DarkmagicAppCompatActivity
import com.rabbitvpn.vpn.R
import com.rabbitvpn.vpn.R.id as ViewIds
import app.ad.util.StringUtils
import app.api.ApiClient
import app.feedback.KillSwitchCheckListener
import app.analytics.AnalyticsTracker
import app.account.MainConfig

class KillSwitchActivity : DarkmagicAppCompatActivity(), View.OnClickListener {
    override fun getLayoutId(): Int = R.layout.activity_kill_switch

    /**
     * Decides the confirm button's visibility in onResume: GONE when true, VISIBLE when false.
     */
    var killSwitchOn: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val switchCompat = findViewById<SwitchCompat>(ViewIds.switch_kill)
        // Defaults to off when the preference has never been written.
        switchCompat.isChecked = MainConfig.getInstance().preferences.getBoolean("kill_switch", false)

        StringUtils.setTextFromResource(findViewById(R.id.tv_bar_title), "tv_bar_title", this, R.string.kill_switch)
        findViewById<View>(ViewIds.view_back).setOnClickListener(this)
        findViewById<Button>(ViewIds.btn_ensure).setOnClickListener(this)

        val appName = getString(R.string.app_name)

        findViewById<TextView>(ViewIds.tv_content).text =
            getString(R.string.kill_switch_content, getString(R.string.last_name), appName, appName, appName)
        findViewById<SwitchCompat>(ViewIds.switch_kill).setOnCheckedChangeListener(
            KillSwitchCheckListener(this)
        )

        AnalyticsTracker.get().logEvent("killswtich_show")
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.view_back -> {
                finish()
            }

            R.id.btn_ensure -> {
                AnalyticsTracker.get().logEvent("killswitch_gopremium")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        ApiClient.refreshStatus(null)
        // Reset to false on every resume, so the button below is VISIBLE each time the screen
        // returns to the foreground.
        killSwitchOn = false
        findViewById<Button>(ViewIds.btn_ensure).visibility =
            if (this.killSwitchOn) View.GONE else View.VISIBLE
    }

    /** Read by KillSwitchCheckListener. */
    companion object {
        /**
         * Static entry point so Java callers can read the field without a Kotlin property
         * accessor.
         */
        @JvmStatic
        fun isKillSwitchOn(activity: KillSwitchActivity): Boolean = activity.killSwitchOn
    }
}
