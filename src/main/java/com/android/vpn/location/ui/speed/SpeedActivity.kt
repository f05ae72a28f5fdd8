/*
 * Shows a list of server cities with their measured latency and runs speed tests through a
 * presenter. onCreate either closes the screen, asks the presenter to reload the cities, or shows
 * the cities already held in the companion object. showCities stores the list, fills the adapter,
 * and then starts a new test or applies a cached result. While a test runs, onSpeedMeasured
 * redraws the list on every fifth result, and stopTest redraws, sends SAVE and restores the
 * headers. The location and latency headers switch the sort order between two modes, and each
 * header's colour, arrow and clickability come from updateLocationView and updateLatencyView.
 */
package com.android.vpn.location.ui.speed

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewStub
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ad.util.StringUtils
import app.analytics.AnalyticsTracker
import app.dialog.TipDialog
import app.config2.ServerListConfig
import app.server.speed.CityListView
import app.server.speed.LocationDialogListener
import app.server.speed.SpeedDataApply
import app.server.speed.SpeedInitAction
import app.server.speed.SpeedSortAction
import app.server.speed.SpeedTestPresenter
import vpn.location.search.RotationAnimation
import vpn.tree.adapter.TreeRecyclerAdapter
import vpn.tree.adapter.TreeRecyclerType
import vpn.tree.adapter.factory.ItemHelperFactory
import vpn.tree.adapter.item.TreeItem
import com.android.vpn.location.item.CityItem
import com.android.vpn.location.item.ContinentMode
import com.matrix.framework.DarkmagicApplication
import com.matrix.framework.ui.activity.DarkmagicMVPAppCompatActivity
import com.rabbitvpn.vpn.R
import com.rabbitvpn.vpn.R.id as ViewIds
import unnamed.ItemClickHandler
import unnamed.SpeedStateAction
import java.util.concurrent.atomic.AtomicInteger

class SpeedActivity : DarkmagicMVPAppCompatActivity<SpeedTestPresenter>(), CityListView, View.OnClickListener {

    private lateinit var cityListView: RecyclerView
    private lateinit var imgRefresh: ImageView
    private lateinit var imgPointer: ImageView
    private lateinit var imgStop: ImageView
    private lateinit var groupBottom: Group
    /**
     * Stays null until the first showLoading(true), which takes the shared
     * RotationAnimation.current instance and configures it once.
     */
    private var pointerAnimation: RotationAnimation? = null
    /**
     * These three overlays stay null until first needed, so each is looked up or inflated at most
     * once per activity.
     */
    private var layoutNoServer: View? = null
    private var layoutNetwork: View? = null
    private var layoutSubscription: View? = null
    private lateinit var tvLocation: TextView
    private lateinit var tvLatency: TextView
    private lateinit var imgLocationIndicator: ImageView
    private lateinit var imgLatencyIndicator: ImageView
    private lateinit var layoutLoading: View
    override fun createPresenter(): SpeedTestPresenter {
        return SpeedTestPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_test_speed
    }

    /**
     * Built with the activity; populateCityList replaces its items each time it runs.
     */
    private val cityAdapter = TreeRecyclerAdapter(TreeRecyclerType.SHOW_EXPAND, null)
    private val itemClickHandler = ItemClickHandler(1, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Also called again in onResume, so it is reapplied when the screen comes back to the
        // front.
        CityItem.setSpeedPage()
        AnalyticsTracker.getInstance().logEvent("speedtest_show")
        // With no "intent_request" extra and an empty shared list there is nothing to show, so the
        // activity finishes before any view field is assigned.
        val refreshRequested = intent.getBooleanExtra("intent_request", false)
        if (!refreshRequested && cities.size <= 0) {
            finish()
            return
        }
        val tvTitle = findViewById<TextView>(ViewIds.tv_bar_title)
        StringUtils.setTextFromResource(tvTitle, "tv_bar_title", this, R.string.speed_test)
        findViewById<View>(ViewIds.view_back).setOnClickListener(this)
        cityListView = findViewById<RecyclerView>(R.id.id_recyclerview)
        cityListView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        cityListView.adapter = cityAdapter
        imgRefresh = findViewById(R.id.img_refresh)
        findViewById<View>(R.id.layout_bottom_bar)
        imgPointer = findViewById(R.id.img_pointer)
        imgStop = findViewById(R.id.img_stop)
        groupBottom = findViewById(R.id.group_bottom)
        imgRefresh.setOnClickListener(this)
        imgStop.setOnClickListener(this)
        tvLocation = findViewById(R.id.tv_location)
        tvLatency = findViewById(R.id.tv_latency)
        imgLocationIndicator = findViewById(R.id.img_location_trigon)
        imgLatencyIndicator = findViewById(R.id.img_latency_trigon)
        tvLocation.setOnClickListener(this)
        tvLatency.setOnClickListener(this)
        imgLocationIndicator.setOnClickListener(this)
        imgLatencyIndicator.setOnClickListener(this)
        // The stop and pointer group stays hidden until showLoading(true) shows it.
        groupBottom.visibility = View.GONE
        layoutLoading = findViewById(R.id.layout_loading)
        val progressBar = findViewById<ContentLoadingProgressBar>(R.id.progress_bar)
        progressBar.show()
        progressBar.indeterminateDrawable.setColorFilter(ContextCompat.getColor(this, R.color.progress_bar), PorterDuff.Mode.MULTIPLY)
        findViewById<ImageView>(ViewIds.img_speed_instruction).setOnClickListener(this)
        // On the refresh path the loading overlay stays visible until showCities or showEmptyState
        // hides it.
        if (refreshRequested) {
            layoutLoading.visibility = View.VISIBLE
            withPresenter(SpeedStateAction.FLUSH_AND_CLEAR)
        } else {
            showCities(cities)
        }
    }

    /**
     * Replaces the shared list with this list and passes it to the presenter. It clears
     * isPopulating so that populateCityList(true) is not skipped. An empty or missing cached
     * result starts a fresh test; any other stored value is applied through SpeedDataApply.
     */
    override fun showCities(list: List<ContinentMode.CountryMode.CityMode>) {
        layoutLoading.visibility = View.GONE
        // The cast needs the runtime list to be an ArrayList and throws ClassCastException
        // otherwise.
        setCities(list as ArrayList<ContinentMode.CountryMode.CityMode>)
        withPresenter(SpeedStateAction.NOOP)
        withPresenter { it.setCities(list) }
        isPopulating = false
        populateCityList(true)
        val cachedResult = ServerListConfig.getInstance().preferences.getString("speed_test_result", "")
        if (TextUtils.isEmpty(cachedResult)) {
            startSpeedTest()
        } else {
            withPresenter(SpeedDataApply(this, cachedResult))
        }
    }

    /**
     * Locking makes the increment and the reset act as one step, so calls from several threads
     * redraw the list exactly once per five: the fifth call redraws and resets to 0, and the
     * sixth counts 1.
     */
    @Synchronized
    override fun onSpeedMeasured(
        kind: String, name: String, speedMs: Int
    ) {
        // Refresh the list on every fifth result
        sampleCounter.incrementAndGet().takeIf { it == 5 }?.let {
            sampleCounter.set(0)
            cityAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Clearing the shared list means that a later launch without the refresh extra sees size 0 and
     * finishes at once.
     */
    override fun onDestroy() {
        super.onDestroy()
        clearCities()
    }

    override fun onResume() {
        super.onResume()
        CityItem.setSpeedPage()
    }

    /**
     * Disables both headers and starts the pointer before the presenter receives the init action;
     * restartSpeedTest in the companion routes here too.
     */
    fun startSpeedTest() {
        showLoading(true)
        withPresenter(SpeedInitAction(this))
    }

    // Shows the network tip and returns true when there is no connection
    fun checkNetwork(): Boolean {
        val connectivityManager = DarkmagicApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        // A null activeNetworkInfo also counts as not connected.
        val notConnected = networkInfo?.isConnectedOrConnecting != true
        // The stub is inflated on the first check even when the device is online, so later calls
        // only switch its visibility.
        if (layoutNetwork == null) {
            findViewById<ViewStub>(R.id.layout_network).inflate()
            layoutNetwork = findViewById(R.id.layout_network_tip)
            findViewById<TextView>(R.id.tv_failed).text = getString(R.string.connection_failed)
            findViewById<TextView>(R.id.tv_limit).text = getString(R.string.no_network)
            findViewById<TextView>(R.id.btn_i_know).setOnClickListener(this)
        }
        layoutNetwork?.visibility = if (notConnected) View.VISIBLE else View.GONE
        return notConnected
    }

    /**
     * The refresh, stop and retry actions each return early when checkNetwork reports no
     * connection, so while offline the only effect is the network tip.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.view_back -> finish()
            R.id.img_refresh -> {
                if (checkNetwork()) {
                    return
                }
                startSpeedTest()
            }
            // Location sorts with ranked=true and latency with ranked=false. Only a header in the
            // "reset" state is clickable, so tapping the active sort does nothing.
            R.id.tv_location, R.id.img_location_trigon -> populateCityList(true)
            R.id.tv_latency, R.id.img_latency_trigon -> populateCityList(false)
            R.id.img_stop -> {
                if (checkNetwork()) {
                    return
                }
                // The state is marked dirty first; stopTest then uses its default isDirty=true and
                // sends SAVE.
                withPresenter(SpeedStateAction.MARK_DIRTY)
                stopTest(this)
            }
            R.id.tv_retry -> {
                if (checkNetwork()) {
                    return
                }
                // Retry swaps the empty-state layout for the loading overlay and sends FLUSH,
                // unlike onCreate's FLUSH_AND_CLEAR.
                layoutNoServer?.visibility = View.GONE
                layoutLoading.visibility = View.VISIBLE
                withPresenter(SpeedStateAction.FLUSH)
            }
            R.id.btn_i_know -> layoutNetwork?.visibility = View.GONE
            // The trial button and the close icon both only hide the subscription overlay.
            R.id.btn_subscription_free_trial, R.id.img_dialog_close -> showSubscriptionDialog(false)
            R.id.img_speed_instruction -> {
                val title = getString(R.string.ping_test)
                val okText = getString(R.string.ok)
                val detail = getString(R.string.test_content, getString(R.string.last_name))
                val tipDialog = TipDialog(this, R.style.MyDialog).also {
                    TipDialog.withTitle(it, title, R.color.account_text)
                    TipDialog.withDetail(it, detail, Gravity.START)
                    TipDialog.withConfirmVisible(it, true)
                    TipDialog.withCancelVisible(it, false)
                    TipDialog.withConfirm(it, okText, R.color.green_subscription)
                    TipDialog.withCancel(it, null, R.color.high_light_text)
                    TipDialog.withCloseVisible(it, false)
                }
                // Tapping outside the dialog cancels it.
                tipDialog.let {
                    it.setListener(LocationDialogListener())
                    it.setCanceledOnTouchOutside(true)
                    it.show()
                }
            }
        }
    }

    /**
     * true greys out both headers, hides the refresh control and spins the pointer. false reverses
     * this and restores the headers from isRankedMode, which gives the same states as
     * populateCityList sets.
     */
    fun showLoading(loading: Boolean) {
        if (loading) {
            updateLocationView("forbidden")
            updateLatencyView("forbidden")
            imgRefresh.visibility = View.GONE
            findViewById<View>(R.id.tv_refresh_label).visibility = View.GONE
            groupBottom.visibility = View.VISIBLE
            // One full turn every 1000 ms, repeating forever at constant speed; the instance is
            // reused across activities through RotationAnimation.current.
            if (pointerAnimation == null) {
                if (RotationAnimation.current == null) {
                    RotationAnimation.current = RotationAnimation()
                }
                pointerAnimation = RotationAnimation.current
                pointerAnimation?.let {
                    it.duration = 1000
                    it.repeatCount = Animation.INFINITE
                    it.interpolator = LinearInterpolator()
                }
            }
            imgPointer.startAnimation(pointerAnimation)
        } else {
            imgRefresh.visibility = View.VISIBLE
            findViewById<View>(R.id.tv_refresh_label).visibility = View.VISIBLE
            groupBottom.visibility = View.GONE
            imgPointer.clearAnimation()
            if (isRankedMode) {
                updateLocationView("ranked")
                updateLatencyView("reset")
            } else {
                updateLocationView("reset")
                updateLatencyView("ranked")
            }
        }
    }

    /**
     * Looks up the no-server layout and wires its retry link only on the first call; later calls
     * only show it again and hide the loading overlay.
     */
    override fun showEmptyState() {
        if (layoutNoServer == null) {
            layoutNoServer = findViewById<View>(R.id.layout_no_server)
            val tvTip = layoutNoServer!!.findViewById<TextView>(R.id.tv_tip)
            val tvRetry = layoutNoServer!!.findViewById<TextView>(R.id.tv_retry)
            tvTip.text = getString(R.string.no_server_tip)
            tvRetry.text = Html.fromHtml(getString(R.string.server_refresh))
            tvRetry.setOnClickListener(this)
        }
        layoutNoServer!!.visibility = View.VISIBLE
        layoutLoading.visibility = View.GONE
    }

    /**
     * Starts as true to match the populateCityList(true) call in showCities.
     */
    private var isRankedMode = true
    /**
     * Set while populateCityList runs so that a nested call returns at once; showCities also
     * resets it.
     */
    private var isPopulating = false

    /**
     * Counts results since the last redraw and is reset to 0 on the fifth.
     */
    @Volatile
    private var sampleCounter = AtomicInteger(0)
    /**
     * The sort action is sent before the flags are set, so isFirstPos follows whatever order
     * cities has at that moment. Example: for [special, A, B], A gets true, B gets false and the
     * special row keeps its flag. The tree items are then rebuilt from the whole list.
     */
    fun populateCityList(ranked: Boolean) {
        if (isPopulating) {
            return
        }
        isPopulating = true
        isRankedMode = ranked
        withPresenter(SpeedSortAction(ranked))
        var foundFirst = false
        for (i in 0 until cities.size) {
            if (!cities[i].isSpecial) {
                if (!foundFirst) {
                    foundFirst = true
                    cities[i].isFirstPos = true
                } else {
                    cities[i].isFirstPos = false
                }
            }
        }
        val treeItems: List<TreeItem<*>> = ItemHelperFactory.create(cities, null)
        cityAdapter.setOnItemClickListener(itemClickHandler)
        cityAdapter.getItemManager().setItems(treeItems)
        isPopulating = false
        updateLocationView(if (ranked) "ranked" else "reset")
        updateLatencyView(if (ranked) "reset" else "ranked")
    }

    /**
     * The first call inflates the stub and hides its all-servers group even when show is false;
     * later calls only change visibility.
     */
    fun showSubscriptionDialog(show: Boolean) {
        if (layoutSubscription == null) {
            findViewById<ViewStub>(R.id.stub_subscription).inflate()
            layoutSubscription = findViewById(R.id.layout_dialog_subscription)
            layoutSubscription!!.findViewById<TextView>(R.id.btn_subscription_free_trial).setOnClickListener(this)
            layoutSubscription!!.findViewById<ImageView>(R.id.img_dialog_close).setOnClickListener(this)
            layoutSubscription!!.findViewById<Group>(R.id.group_get_all_server).visibility = View.GONE
        }
        layoutSubscription!!.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Clickability is cleared first and only "reset" turns it back on, so "forbidden", "ranked"
     * and unknown types leave the header unclickable. Green-down marks the active sort and
     * dark-right marks the one that can be chosen. An unknown type leaves the colour and arrow as
     * they were.
     */
    fun updateLatencyView(type: String) {
        tvLatency.isClickable = false
        imgLatencyIndicator.isClickable = false
        when (type) {
            "forbidden" -> {
                tvLatency.setTextColor(Color.GRAY)
                // While loading, the grey arrow mirrors the location header: right here when
                // ranked, down when not.
                if (isRankedMode) {
                    imgLatencyIndicator.setImageResource(R.drawable.trigonal_gray_right)
                } else {
                    imgLatencyIndicator.setImageResource(R.drawable.trigonal_gray_down)
                }
            }
            "reset" -> {
                tvLatency.setTextColor(ContextCompat.getColor(this, R.color.account_text))
                imgLatencyIndicator.setImageResource(R.drawable.trigonal_dark_right)
                tvLatency.isClickable = true
                imgLatencyIndicator.isClickable = true
            }
            "ranked" -> {
                tvLatency.setTextColor(ContextCompat.getColor(this, R.color.ad_stroke_color))
                imgLatencyIndicator.setImageResource(R.drawable.trigonal_green_down)
            }
            else -> {
            }
        }
    }

    /**
     * Mirrors updateLatencyView, with the same three states and the same rule that only "reset" is
     * clickable.
     */
    fun updateLocationView(type: String) {
        tvLocation.isClickable = false
        imgLocationIndicator.isClickable = false
        when (type) {
            "forbidden" -> {
                tvLocation.setTextColor(Color.GRAY)
                // Grey-down here pairs with grey-right on the latency header when ranked, so the
                // previously active sort still points down while disabled.
                if (isRankedMode) {
                    imgLocationIndicator.setImageResource(R.drawable.trigonal_gray_down)
                } else {
                    imgLocationIndicator.setImageResource(R.drawable.trigonal_gray_right)
                }
            }
            "reset" -> {
                tvLocation.setTextColor(ContextCompat.getColor(this, R.color.account_text))
                imgLocationIndicator.setImageResource(R.drawable.trigonal_dark_right)
                tvLocation.isClickable = true
                imgLocationIndicator.isClickable = true
            }
            "ranked" -> {
                tvLocation.setTextColor(ContextCompat.getColor(this, R.color.ad_stroke_color))
                imgLocationIndicator.setImageResource(R.drawable.trigonal_green_down)
            }
            else -> {
            }
        }
    }

    /**
     * cities is shared by every instance of the activity; setCities stores the caller's list
     * reference rather than copying it, and cityList returns that same object.
     */
    companion object {
        private var cities = ArrayList<ContinentMode.CountryMode.CityMode>()
        val cityList: ArrayList<ContinentMode.CountryMode.CityMode>
            get() = cities

        fun clearCities() = cities.clear()

        fun setCities(list: ArrayList<ContinentMode.CountryMode.CityMode>) {
            cities = list
        }

        fun restartSpeedTest(speedActivity: SpeedActivity) {
            speedActivity.startSpeedTest()
        }

        /**
         * Called from the stop button with this activity; showLoading(false) runs last so the
         * headers are restored after the redraw.
         */
        fun stopTest(speedActivity: SpeedActivity, isDirty: Boolean = true) {
            // The list is redrawn in every case; SAVE is sent only when isDirty is true, which
            // is the default.
            speedActivity.cityAdapter.notifyDataSetChanged()
            if (isDirty) {
                speedActivity.withPresenter(SpeedStateAction.SAVE)
            }
            speedActivity.showLoading(false)
        }
    }
}
