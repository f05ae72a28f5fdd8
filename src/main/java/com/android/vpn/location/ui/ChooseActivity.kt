/*
 * Shows the server locations as an expandable tree and offers a speed-test entry. onCreate wires
 * the views, shows the loading layout and asks the presenter to load locations. The LocationView
 * callbacks showCities, showEmpty and showError then hide that layout and decide whether the speed
 * group is shown. The retry link repeats the load. A speed-test result of 1 or 3 is handed to the
 * caller before this screen closes.
 */
package com.android.vpn.location.ui

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import app.ad.util.StringUtils
import app.analytics.AnalyticsTracker
import app.config2.ServerListConfig
import com.android.vpn.home.view.WrapRecyclerView
import app.location.choose.CityChosenListener
import app.location.choose.LocationPresenter
import app.location.choose.LocationView
import com.android.vpn.location.item.CityItem
import com.android.vpn.location.item.ContinentMode
import com.android.vpn.location.ui.speed.SpeedActivity
import vpn.tree.adapter.TreeRecyclerAdapter
import vpn.tree.adapter.TreeRecyclerType
import vpn.tree.adapter.factory.ItemHelperFactory
import com.matrix.framework.ui.activity.DarkmagicMVPAppCompatActivity
import com.rabbitvpn.vpn.R
import com.rabbitvpn.vpn.R.id as ViewIds
import unnamed.ItemClickHandler

class ChooseActivity : DarkmagicMVPAppCompatActivity<LocationPresenter>(), LocationView, View.OnClickListener {

  val dataHelper = CityChosenListener(this)

  /**
   * 树形数据适合器
   */
  val treeAdapter = TreeRecyclerAdapter(TreeRecyclerType.SHOW_EXPAND, this)

  /**
   * Looked up only on the first showError call, so other code checks isInitialized before touching
   * it.
   */
  private lateinit var layoutNoServer: View
  private lateinit var progressBar: ContentLoadingProgressBar
  private lateinit var layoutLoading: View

  override fun createPresenter(): LocationPresenter {
    return LocationPresenter(this)
  }

  override fun getLayoutId() = R.layout.activity_choose

  /**
   * Stores false under speed_btn_show in ServerListConfig, so a later showCities also keeps the
   * speed group hidden until that setting becomes true again.
   */
  override fun showEmpty() {
    layoutLoading.visibility = View.GONE
    ServerListConfig.getInstance().putBoolean("speed_btn_show", false)
    findViewById<Group>(ViewIds.group_speed).visibility = View.GONE
  }

  override fun showError() {
    // The first error looks up the no-server layout and hooks its retry text to onClick; later
    // errors reuse both.
    if (!::layoutNoServer.isInitialized) {
      layoutNoServer = findViewById<View>(R.id.layout_no_server)
      layoutNoServer.findViewById<TextView>(R.id.tv_retry).setOnClickListener(this)
    }
    layoutNoServer.visibility = View.VISIBLE
    AnalyticsTracker.instance.logEvent("choose_network_alert")
    layoutLoading.visibility = View.GONE
    findViewById<Group>(R.id.group_speed).visibility = View.GONE
  }

  override fun showCities(cities: MutableList<ContinentMode.CountryMode.CityMode>) {
    // Converts the city list into tree items and hands them to the adapter's item manager.
    val data = ItemHelperFactory.create(cities, null)
    treeAdapter.getItemManager().setItems(data)
    layoutLoading.visibility = View.GONE
    // The speed-test entry shows when the server's speed_measurement setting turned it on.
    findViewById<Group>(R.id.group_speed).visibility =
      if (ServerListConfig.getInstance().getBoolean("speed_btn_show", false)) View.VISIBLE else View.GONE
  }

  interface ChooseMarker

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Also called in onResume, so the call is repeated whenever the screen returns to the front,
    // such as after the speed test.
    CityItem.setChoosePage()

    AnalyticsTracker.instance.logEvent("chooselocation_show")

    StringUtils.setTextFromResource(findViewById(R.id.tv_bar_title), "tv_bar_title", this, R.string.locations)
    findViewById<View>(ViewIds.view_back).setOnClickListener(this)
    findViewById<ImageView>(ViewIds.img_speed_test).setOnClickListener(this)
    findViewById<WrapRecyclerView>(R.id.rvContent).let { contentView ->
      contentView.layoutManager = LinearLayoutManager(getContext())
      contentView.itemAnimator = DefaultItemAnimator()
      contentView.adapter = treeAdapter
    }

    treeAdapter.setOnItemClickListener(ItemClickHandler(0, this))

    findViewById<TextView>(ViewIds.tv_retry).apply {
      // Assigning flags replaces all paint flags with just the underline flag.
      paint.flags = Paint.UNDERLINE_TEXT_FLAG
    }

    // Must be assigned before the loadLocations call below, because showEmpty, showError and the
    // retry click all read layoutLoading.
    layoutLoading = findViewById(R.id.layout_loading)
    progressBar = findViewById(R.id.progress_bar)
    progressBar.show()
    layoutLoading.visibility = View.VISIBLE

    withPresenter { it.loadLocations() }
  }

  /**
   * Only request code 4 (the speed test) is handled. Results 1 and 3 are passed on as they are,
   * result 1 with its data, and any other result leaves this screen open.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Code 4 is the request code the speed-test tap passes to startActivityForResult in onClick.
    when (requestCode) {
      4 -> {
        when {
          resultCode == 1 -> {
            setResult(1, data)
            finish()
          }
          resultCode == 3 -> {
            setResult(3)
            finish()
          }
        }
      }
    }
  }

  override fun onResume() {
    super.onResume()
    CityItem.setChoosePage()
  }

  override fun onClick(v: View?) {
    when (v?.id) {
      R.id.view_back -> finish()
      R.id.img_speed_test ->
        startActivityForResult(Intent(this, SpeedActivity::class.java).putExtra("intent_request", true), 4)
      R.id.tv_retry -> {
        // The no-server layout exists only if showError ran before; the speed group stays hidden
        // until the next callback decides.
        if (::layoutNoServer.isInitialized) layoutNoServer.visibility = View.GONE
        layoutLoading.visibility = View.VISIBLE
        withPresenter { it.loadLocations() }
      }
    }
  }

}
