/*
 * Shows the About screen with four setting rows, a back button and a version label. onCreate
 * titles each row and routes its clicks to onClick. onClick logs an analytics event, then opens
 * the store listing, the feedback screen, or the terms or privacy page. Taps on the version label
 * go to AboutTapListener, which reaches tapCount and handler only through the companion's static
 * accessors.
 */
package com.android.vpn.slide

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import app.ad.util.StringUtils
import app.feedback.AboutTapListener
import com.android.vpn.base.VpnApp
import app.analytics.AnalyticsTracker
import app.support.DeviceHelper
import com.matrix.framework.ui.activity.DarkmagicAppCompatActivity
import com.rabbitvpn.vpn.R
import com.rabbitvpn.vpn.R.id as ViewIds

class AboutActivity : DarkmagicAppCompatActivity(), View.OnClickListener {

  /**
   * Created while the activity is built on the main thread, so it posts to the main looper.
   */
  val handler = Handler()
  var tapCount = 0

  /**
   * Each row layout holds a tv_item title view. Any id outside the four known rows still gets the
   * click listener but keeps its layout title.
   */
  fun bindSettingItem(@IdRes id: Int) {

    val rootView = findViewById<View>(id)
    val titleTv = rootView.findViewById<TextView>(R.id.tv_item)
    rootView.setOnClickListener(this)

    when (id) {
      R.id.item_rate_us -> {
        titleTv.text = getString(R.string.rate_us)
      }
      R.id.item_feedback -> {
        titleTv.text = getString(R.string.feedback_title)
      }
      R.id.item_terms -> {
        titleTv.text = getString(R.string.terms)
      }
      R.id.item_policy -> {
        titleTv.text = getString(R.string.policy)
      }
    }
  }

  override fun onClick(v: View?) {
    when (v?.id) {
      R.id.view_back -> finish()
      R.id.item_rate_us -> {
        AnalyticsTracker.instance.logEvent("setting_click_rate")
        DeviceHelper.openPlayStoreListing(packageName)
      }
      R.id.item_feedback -> {
        AnalyticsTracker.instance.logEvent("setting_click_feedback")
        startActivity(Intent(this@AboutActivity, FeedbackActivity::class.java))
      }
      R.id.item_terms -> {
        AnalyticsTracker.instance.logEvent("click_about_terms")
        WebViewActivity.startTerms(this@AboutActivity)
      }
      R.id.item_policy -> {
        AnalyticsTracker.instance.logEvent("click_about_policy")
        WebViewActivity.startPrivacy(this)
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    AnalyticsTracker.instance.logEvent("setting_show")

    StringUtils.setTextFromResource(findViewById(R.id.tv_bar_title), "tv_bar_title", this, R.string.slide_about)
    findViewById<View>(ViewIds.view_back).setOnClickListener(this)

    bindSettingItem(R.id.item_rate_us)
    bindSettingItem(R.id.item_feedback)
    bindSettingItem(R.id.item_terms)
    bindSettingItem(R.id.item_policy)

    findViewById<TextView>(ViewIds.tv_version).apply {
      // Reads as the app name, two spaces, V, then the version name from VpnApp.
      text = getString(R.string.app_name) + "  V" + VpnApp.instance.versionName
      this.setOnClickListener(AboutTapListener(this@AboutActivity))
    }
  }

  override fun getLayoutId() = R.layout.activity_about

  /** Accessors for AboutTapListener and TapCountResetTask. */
  companion object {
    @JvmStatic
    fun getTapCount(activity: AboutActivity): Int = activity.tapCount

    @JvmStatic
    fun setTapCount(activity: AboutActivity, count: Int) {
      // Stores the count as given, with no bounds check.
      activity.tapCount = count
    }

    @JvmStatic
    fun getHandler(activity: AboutActivity): Handler = activity.handler
  }
}
