/*
 * Drives the main VPN screen. On creation it wires click handlers, then passes connect-button taps
 * and location-picker results to handleAction as MainButtonHandler instances. Service states
 * reported through onServiceStateChanged are mirrored into ServiceController, the status text and
 * the ConnectButton. The chosen location lives in connectionProfile: onActivityResult saves it to
 * ProfileConfig as a comma-joined string, and onResume reads it back. Overlays inflated from
 * ViewStubs are pushed onto dialogStack so Back hides them before leaving, and presenter callbacks
 * turn server codes and payloads into dialogs, a marquee, or a Stopped state.
 */
package com.android.vpn.home.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout

import app.analytics.AnalyticsTracker
import app.config2.ConnectionState
import app.config2.ProfileConfig
import app.config3.ServiceController
import app.connect.AnnouncementDialogListener
import app.connect.ConnectPresenter
import app.connect.FeedbackDialogListener
import app.connect.MainHideClickListener
import app.connect.MainView
import app.connect.RateDialogListener
import app.connect.ReceiverMessageAction
import app.connect.UpgradeCancelListener
import app.connect.UpgradeClickListener
import app.api.ApiClient
import app.dialog.TipDialog
import app.device.MainConfig
import app.home.view.ViewStack
import app.support.DeviceHelper

import core.log.DomainLogger

import com.android.vpn.connect.StatisticFilter
import com.android.vpn.connect.api.entity.AnnouncementInfo
import com.android.vpn.connect.api.entity.UpgradeInfo
import com.android.vpn.home.view.ConnectButton
import com.android.vpn.location.ui.ChooseActivity
import com.android.vpn.slide.AboutActivity
import com.android.vpn.slide.FeedbackActivity
import com.android.vpn.slide.HelpCenterActivity
import com.android.vpn.slide.KillSwitchActivity
import com.google.android.material.navigation.NavigationView
import com.matrix.framework.DarkmagicApplication
import com.matrix.framework.ui.activity.DarkmagicMVPAppCompatActivity
import com.rabbitvpn.vpn.R
import com.rabbitvpn.vpn.R.id as ViewIds
import com.vpn.connect.bg.BaseService

import app.ad.util.StringUtils

import org.json.JSONObject

import unnamed.MainButtonHandler
import unnamed.SwitchRunnable

/**
 * Serves as MainView for the ConnectPresenter made in createPresenter. It is also the click
 * listener for the five views registered in onCreate.
 */
class MainActivity : DarkmagicMVPAppCompatActivity<ConnectPresenter>(),
    MainView,
    View.OnClickListener {

    /**
     * Inflated from stub_warning on the first showWarningDialog call and reused afterwards. It
     * stays null until then, and setLoading(true) hides it.
     */
    var warningView: View? = null
    /**
     * Inflated on the first showUpgrade call and reused afterwards.
     */
    var upgradeView: View? = null
    /**
     * Inflated on the first 403 or 10070 message. Its OK listener is bound only at that point, so
     * it is never attached twice.
     */
    private var forbiddenView: View? = null
    /**
     * Inflated on the first hideLoading call and reused afterwards.
     */
    private var voteView: View? = null
    /**
     * Assigned in onCreate. The marquee close click and showError both touch it, so they must not
     * run before onCreate.
     */
    lateinit var groupMarquee: Group
    /**
     * Holds the overlays in the order they were shown, and onBackPressed asks it to hide the
     * topmost visible one. Forced upgrades are never pushed, so Back cannot dismiss them.
     */
    private val dialogStack = ViewStack()

    /**
     * Shows the rate overlay. One RateDialogListener serves upvote, downvote and close, and the
     * call records the show time in MainConfig under show_vote_tip as epoch milliseconds.
     */
    override fun hideLoading() {

        if (voteView == null) {
            // A ViewStub can be inflated only once, because inflating replaces it in the
            // hierarchy. The result is therefore kept in voteView and reused on later calls.
            voteView = findViewById<ViewStub>(ViewIds.stub_vote).inflate()
        }
        voteView!!.visibility = View.VISIBLE

        val listener = RateDialogListener(this@MainActivity)
        val tipView: TextView = findViewById(ViewIds.vote_tip)
        tipView.text = getString(R.string.vote_tip, getString(R.string.app_name))
        findViewById<TextView>(ViewIds.tv_upvote).setOnClickListener(listener)
        findViewById<TextView>(ViewIds.tv_downvote).setOnClickListener(listener)
        findViewById<ImageView>(ViewIds.vote_close).setOnClickListener(listener)
        // Pushed on every call, even when an earlier call already left this view on the stack.
        dialogStack.views.push(voteView!!)
        AnalyticsTracker.getInstance().logEvent("main_rate_show")
        MainConfig.getInstance().put("show_vote_tip", System.currentTimeMillis())
    }

    /**
     * Dispatches on resultCode rather than requestCode. Code 1 carries a location choice, 3 asks
     * for an immediate connect and 5 opens KillSwitchActivity. Any other code does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            1 -> {
                // Without a network the choice is dropped: connectionProfile and the stored
                // profile stay as they were. checkNetwork has already shown the warning.
                if (!checkNetwork()) {
                    return
                }
                AnalyticsTracker.getInstance().logEvent("choose_click_all")

                // A missing string extra becomes an empty string, so the joined profile string
                // never contains the text null.
                val server = data?.getStringExtra("key_server") ?: ""
                val actionName = data?.getStringExtra("key_action_name") ?: ""
                val city = data?.getStringExtra("key_country_code") ?: ""
                val cityCode = data?.getStringExtra("key_location_id") ?: ""
                val citySpecial = data?.getBooleanExtra("key_city_special", false)!!
                val smart = data!!.getBooleanExtra("key_select_smart", false)
                val flag = data.getStringExtra("key_special_flag") ?: ""
                val connectLog = DomainLogger
                if (connectLog.isEnabled()) {
                    connectLog.log("connectLog")
                }
                // Request code 2 is the one bg_location uses to launch ChooseActivity. Other
                // request codes skip this extra action but still apply the choice below.
                when (requestCode) {
                    2 -> {
                        handleAction(MainButtonHandler.INSTANCE_SHOW_DOWNLOAD)
                    }
                }

                // Fields are mapped as follows: country code to host, server to region, location
                // id to name, and the smart flag to connected. citySpecial and the special flag go
                // only into the stored string here; onResume copies them into connectionProfile
                // later.
                connectionProfile.host = city
                connectionProfile.region = server
                connectionProfile.statusText = actionName
                connectionProfile.name = cityCode
                connectionProfile.connected = smart
                // Seven fields are joined in a fixed order: city, server, cityCode, citySpecial,
                // smart, flag, actionName. onResume reads them back by position, so both places
                // must change together. For example, "US,s1,42,false,false,,Auto" splits back into
                // seven parts, with an empty part at index 5.
                ProfileConfig.getInstance().put(
                    "current_profile_city",
                    "$city,$server,$cityCode,$citySpecial,$smart,$flag,$actionName"
                )
                // A smart pick resets the button, logs, and sends a jump-page message. A specific
                // location instead runs the state-check action.
                if (smart) {
                    handleAction(MainButtonHandler.INSTANCE_RESET_NEUTRAL)
                    AnalyticsTracker.getInstance().logEvent("main_click_smart")
                    handleAction(ReceiverMessageAction("jump page"))
                } else {
                    handleAction(MainButtonHandler.INSTANCE_CHECK_STATE)
                }
            }
            // Result code 3 connects straight away and then jumps page. Both steps need a network
            // and connectEnabled, which is false only while Stopping.
            3 -> {
                if (!checkNetwork()) {
                    return
                }
                if (!connectEnabled) {
                    return
                }
                handleAction(MainButtonHandler.INSTANCE_ONLY_CONNECT)
                handleAction(MainButtonHandler.INSTANCE_JUMP_PAGE)
            }
            // The web view's kill_switch action.
            5 -> {
                startActivity(Intent(this, KillSwitchActivity::class.java))
            }
        }
    }

    /**
     * Back is handled in order. An open drawer is closed first. If no drawer is open, the topmost
     * visible overlay is hidden. Only when neither applies does the activity handle the press
     * normally.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(ViewIds.drawer).isDrawerOpen(findViewById<NavigationView>(
                ViewIds.navigation
            ))
        ) {
            findViewById<DrawerLayout>(ViewIds.drawer).closeDrawer(findViewById<NavigationView>(ViewIds.navigation))
            return
        }

        // hideTopVisibleView returns true when it hid something, and that consumes the press.
        if (dialogStack.hideTopVisibleView()) {
            return
        }
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        when (v?.id) {

            // Hides the whole marquee group. showError shows it again only for a newer
            // update_time.
            R.id.img_marquee_close -> {
                groupMarquee.visibility = View.GONE
            }
            R.id.img_feedback -> {
                AnalyticsTracker.getInstance().logEvent("main_click_feedback")
                StatisticFilter.appendLog(info = "click to enter feedback")
                startActivity(Intent(this@MainActivity, FeedbackActivity::class.java))
            }

            R.id.img_slide -> {
                findViewById<DrawerLayout>(ViewIds.drawer).openDrawer(findViewById<NavigationView>(
                    ViewIds.navigation
                ))
            }

            // Ignored while connectEnabled is false. The when below handles side effects for each
            // state and returns early for Stopping, unlisted states, or no network. Only
            // Connecting, Connected, Idle and Stopped reach the connect-button action.
            R.id.btn_connect -> {
                if (!connectEnabled) {
                    return
                }

                when (ServiceController.getInstance().state) {
                    BaseService.State.Connecting -> {
                        if (!checkNetwork()) {
                            return
                        }
                        // getAndSet returns the previous flag. On a first tap while Connecting the
                        // flag goes from false to true and nothing else happens. On a second tap
                        // it is already true, so Stopping is reported to the UI. Reporting Stopped
                        // clears the flag again.
                        if (ServiceController.getInstance().started.getAndSet(true)) {
                            onServiceStateChanged(BaseService.State.Stopping, false)
                        }
                    }
                    BaseService.State.Connected -> {
                        AnalyticsTracker.getInstance().logEvent("click_to_disconnect")
                    }
                    BaseService.State.Idle, BaseService.State.Stopped -> {
                        if (!checkNetwork()) {
                            return
                        }
                        handleAction(MainButtonHandler.INSTANCE_CLICK_DIRECT)
                    }
                    BaseService.State.Stopping -> return
                    else -> return
                }

                // Any state other than Connected needs a region and a name and a non-smart
                // selection for a direct connect. Otherwise a smart connect runs instead. Connected
                // always goes on to the direct toggle, which disconnects.
                if (ServiceController.getInstance().state != BaseService.State.Connected) {
                    if (connectionProfile.region == null || connectionProfile.name == null ||
                        connectionProfile.connected
                    ) {
                        handleAction(MainButtonHandler.INSTANCE_RESET_CONNECTED)
                        return
                    }
                }
                handleAction(MainButtonHandler.INSTANCE_CONNECT_BUTTON)
            }

            // Needs a network. It opens ChooseActivity with request code 2, and the result arrives
            // in onActivityResult.
            R.id.bg_location -> {
                if (!checkNetwork()) {
                    return
                }
                StatisticFilter.appendLog(info = "click to enter chooseActivity")
                AnalyticsTracker.getInstance().logEvent("main_click_choose")
                startActivityForResult(
                    Intent(
                        this@MainActivity,
                        ChooseActivity::class.java
                    ), 2
                )
            }
        }
    }

    /**
     * All five clickable views share this activity as their listener, and onClick tells them apart
     * by view id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsTracker.getInstance().logEvent("screen_show")
        groupMarquee = findViewById(R.id.group_marquee)
        findViewById<ImageView>(ViewIds.img_marquee_close).setOnClickListener(this)
        findViewById<View>(R.id.img_feedback).setOnClickListener(this)
        findViewById<View>(R.id.img_slide).setOnClickListener(this)
        findViewById<View>(R.id.btn_connect).setOnClickListener(this)
        findViewById<View>(R.id.bg_location).setOnClickListener(this)
    }

    /**
     * Handles drawer menu items by view id. The drawer is closed afterwards in every case,
     * including ids that are not recognised.
     */
    fun onItemClick(view: View?) {
        when (view?.id) {

            R.id.item_about -> {
                AnalyticsTracker.getInstance().logEvent("click_slide_about")
                startActivity(Intent(this@MainActivity, AboutActivity::class.java))
            }
            R.id.item_faq -> {
                AnalyticsTracker.getInstance().logEvent("click_slide_help")
                startActivity(Intent(this@MainActivity, HelpCenterActivity::class.java))
            }
            R.id.item_rate -> {
                AnalyticsTracker.getInstance().logEvent("click_slide_rate")
                DeviceHelper.openPlayStoreListing(packageName)
            }
            R.id.item_share -> {
                AnalyticsTracker.getInstance().logEvent("click_slide_share")
                // Sends plain text, built from the app name and the website string, through the
                // system chooser titled with the invite text.
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                shareIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    getString(
                        R.string.share_text, getString(R.string.app_name),
                        getString(R.string.office_website)
                    )
                )
                startActivity(
                    Intent.createChooser(
                        shareIntent,
                        getString(R.string.invite_text, getString(R.string.app_name))
                    )
                )
            }
        }
        findViewById<DrawerLayout>(ViewIds.drawer).closeDrawer(findViewById<NavigationView>(
            ViewIds.navigation
        ))
    }

    /**
     * Stores the new intent so later getIntent calls return it. A null intent leaves the previous
     * one in place.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            setIntent(intent)
        }
    }

    /**
     * Rebuilds connectionProfile from the string saved in onActivityResult. Fields 4 to 7 are
     * optional, so a shorter saved string leaves the later properties at their current values. For
     * example, "US,s1,42" sets host, region and name and leaves citySpecial, connected,
     * specialFlag and statusText unchanged.
     */
    override fun onResume() {
        super.onResume()
        val city: String? = ProfileConfig.getInstance().currentProfileCity
        val cities = city?.split(",")

        // A null stored value makes cities null, so the else branch applies its default.
        if (!cities.isNullOrEmpty()) {
            connectionProfile.host = cities[0]
            connectionProfile.region = cities[1]
            connectionProfile.name = cities[2]
            if (cities.size >= 4) {
                // Only the exact text "true" counts as true. Any other text, such as "True", gives
                // false.
                connectionProfile.citySpecial = cities[3] == "true"
            }
            if (cities.size >= 5) {
                connectionProfile.connected = cities[4] == "true"
            }
            if (cities.size >= 6) {
                connectionProfile.specialFlag = cities[5]
            }
            if (cities.size >= 7) {
                connectionProfile.statusText = cities[6]
            }
        } else {
            // 当用户是第一次进入该app,默认为smart,
            connectionProfile.connected = true
        }
    }

    /**
     * Calls findViewById directly on every call.
     */
    fun findCachedViewById(id: Int): View? = findViewById(id)

    /**
     * Reads the active network through the application context. A missing network, or one neither
     * connected nor connecting, shows the no-network warning, logs an event and returns false, and
     * callers just return. A network that is still connecting counts as available.
     */
    fun checkNetwork(): Boolean {
        val connectivityManager: ConnectivityManager =
            DarkmagicApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting) {
            showWarningDialog(R.string.connect_failed, R.string.no_network)
            AnalyticsTracker.getInstance().logEvent("net_unavailable_show")
            return false
        }
        return true
    }

    /**
     * Holds the current location selection, shared by onActivityResult, onResume and the
     * connect-button check. Its connected property holds the smart-selection flag, not a live VPN
     * state.
     */
    var connectionProfile = ConnectionState()

    override fun createPresenter() = ConnectPresenter(this)

    override fun getLayoutId() = R.layout.activity_main

    /**
     * Read only by the Stopping and Connecting branches. While it is false, those branches request
     * a refresh whenever canStop is false.
     */
    private var stateRestored = false
    /**
     * Set to false only by a Stopping report, and set back to true by any other state. It gates
     * the connect button and result code 3.
     */
    private var connectEnabled = true

    /**
     * Runs when the activity object is constructed, before onCreate, so the API session starts
     * first.
     */
    init {
        ApiClient.startSession()
    }

    /**
     * The one place where a service state is mirrored into ServiceController.state and the screen.
     * Besides external reports, it is called locally with Stopped after error messages and with
     * Stopping from a repeated connect tap. Idle and unlisted states only set connectEnabled back
     * to true and leave the views alone.
     */
    override fun onServiceStateChanged(state: BaseService.State, canStop: Boolean) {
        ServiceController.getInstance().state = state
        when (state) {
            BaseService.State.Idle -> {
                connectEnabled = true
            }
            BaseService.State.Stopped -> {
                // Clearing started makes the next tap while Connecting count as a first tap again
                // in onClick.
                ServiceController.getInstance().started.set(false)
                connectEnabled = true
                StringUtils.setTextFromResource(
                    findViewById<TextView>(ViewIds.tv_state), "tv_state",
                    this@MainActivity, R.string.vpn_is_off
                )
                findViewById<TextView>(ViewIds.tv_state).setTextColor(
                    ContextCompat.getColor(
                        this@MainActivity,
                        R.color.middle_light_text
                    )
                )
                findViewById<ConnectButton>(ViewIds.btn_connect).updateState(state, canStop)
            }
            BaseService.State.Stopping -> {
                connectEnabled = false
                StringUtils.setTextFromResource(
                    findViewById<TextView>(R.id.tv_state), "tv_state",
                    this@MainActivity, R.string.disconnecting
                )
                findViewById<TextView>(R.id.tv_state).setTextColor(
                    ContextCompat.getColor(
                        this@MainActivity,
                        R.color.middle_light_text
                    )
                )
                findViewById<ConnectButton>(R.id.btn_connect).updateState(state, canStop)
                // Only when canStop is false is a refresh action sent. The Stopping report from
                // onClick passes false, so it always takes this path.
                if (!canStop && !stateRestored) {
                    handleAction(MainButtonHandler.INSTANCE_REFRESH_AGAIN)
                }
            }
            BaseService.State.Connecting -> {
                connectEnabled = true
                StringUtils.setTextFromResource(
                    findViewById<TextView>(R.id.tv_state), "tv_state",
                    this@MainActivity, R.string.connecting
                )
                findViewById<TextView>(R.id.tv_state).setTextColor(
                    ContextCompat.getColor(
                        this@MainActivity,
                        R.color.middle_light_text
                    )
                )
                findViewById<ConnectButton>(R.id.btn_connect).updateState(state, canStop)
                if (!canStop && !stateRestored) {
                    handleAction(MainButtonHandler.INSTANCE_REFRESH)
                }
            }
            BaseService.State.Connected -> {
                connectEnabled = true
                StringUtils.setTextFromResource(
                    findViewById<TextView>(R.id.tv_state), "tv_state",
                    this@MainActivity, R.string.vpn_is_on
                )
                findViewById<TextView>(R.id.tv_state).setTextColor(
                    Color.parseColor(
                        "#2DFEFE"
                    )
                )
                findViewById<ConnectButton>(R.id.btn_connect).updateState(state, canStop)

                // When canStop is false, tv_tip is shown and a SwitchRunnable holding this
                // activity is posted to run on the main thread 2000 ms later.
                if (!canStop) {
                    val tipView: TextView = findViewById(ViewIds.tv_tip)
                    tipView.visibility = View.VISIBLE
                    findViewById<TextView>(ViewIds.tv_tip).postDelayed(SwitchRunnable(
                        0, this
                    ), 2000)
                }
            }
            else -> connectEnabled = true
        }
    }

    /**
     * Inflates the warning overlay once, then on each call refills its title, content and button
     * text. It binds OK to UpgradeCancelListener and pushes the overlay onto dialogStack. The
     * button text defaults to R.string.ok.
     */
    private fun showWarningDialog(title: Int, content: Int, ok: Int = R.string.ok) {
        if (warningView == null) {
            warningView = findViewById<ViewStub>(ViewIds.stub_warning).inflate()
        }
        warningView!!.visibility = View.VISIBLE
        StringUtils.setTextFromResource(
            findViewById<TextView>(ViewIds.warning_ok), "warning_ok",
            this@MainActivity,
            ok
        )
        StringUtils.setTextFromResource(
            findViewById<TextView>(ViewIds.warning_title), "warning_title",
            this@MainActivity,
            title
        )
        StringUtils.setTextFromResource(
            findViewById<TextView>(ViewIds.warning_content),
            "warning_content",
            this@MainActivity,
            content
        )
        findViewById<TextView>(ViewIds.warning_ok).setOnClickListener(UpgradeCancelListener(
            this
        ))
        dialogStack.views.push(warningView!!)
    }

    /**
     * true hides the warning; the ?. does nothing before the warning has ever been inflated. false
     * shows the no-network warning.
     */
    override fun setLoading(loading: Boolean) {
        if (loading) {
            warningView?.visibility = View.GONE
        } else {
            showWarningDialog(R.string.connect_failed, R.string.no_network)
        }
    }

    /**
     * Only the first entry of contents is shown. When update is "force", the close button is
     * hidden and the overlay is kept off dialogStack, so neither close nor Back dismisses it. Any
     * other value binds close to the same listener and pushes the overlay.
     */
    override fun showUpgrade(upgradeInfo: UpgradeInfo) {
        if (upgradeView == null) {
            upgradeView = findViewById<ViewStub>(ViewIds.stub_upgrade).inflate()
        }

        val forceUpgrade = upgradeInfo.update == "force"
        val listener = UpgradeClickListener(this, forceUpgrade)
        val content = upgradeInfo.contents[0]
        val tipView: TextView = findViewById(ViewIds.upgrade_tip)
        tipView.text = content.title
        val contentView: TextView = findViewById(ViewIds.upgrade_content)
        contentView.text = content.content
        findViewById<TextView>(ViewIds.tv_upgrade).setOnClickListener(listener)

        if (forceUpgrade) {
            findViewById<ImageView>(ViewIds.upgrade_close).visibility = View.GONE
            AnalyticsTracker.getInstance().logEvent("force_upgrade_show")
            upgradeView!!.visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(ViewIds.upgrade_close)
                .setOnClickListener(listener)
            upgradeView!!.visibility = View.VISIBLE
            dialogStack.views.push(upgradeView!!)
            AnalyticsTracker.getInstance().logEvent("normal_upgrade_show")
        }
    }

    /**
     * Returns early once the activity is finishing or destroyed, since a dialog cannot be shown on
     * it then. center picks horizontal centring for the detail text instead of start alignment.
     * errorInfo is handed to FeedbackDialogListener.
     */
    fun showErrorDialog(
        title: String, detail: String,
        center: Boolean,
        errorInfo: String
    ) {
        if (isFinishing || isDestroyed) {
            return
        }

        val builder = TipDialog.TipDialogBuilder()
        // Reads the builder's default title colour and writes it back, so the colour stays
        // unchanged.
        val titleColor = builder.titleColor
        builder.title = title
        builder.titleColor = titleColor
        val gravity = if (center) Gravity.CENTER_HORIZONTAL else Gravity.START
        builder.detail = detail
        builder.detailGravity = gravity
        builder.setConfirmText(getString(R.string.ok))
        builder.showCancel = false

        val dialog = builder.build(this)
        dialog?.apply {
            setListener(FeedbackDialogListener(this@MainActivity, errorInfo))
            show()
            // The server-busy event is logged only when the title equals the server_full string,
            // which matches the 502, 504, 404, 10040 and 10043 cases in showMessage.
            if (title == getString(R.string.server_full)) {
                AnalyticsTracker.getInstance().logEvent("home_show_serverbusy")
            }
        }
    }

    /**
     * Shows a single-button announcement. The button text comes from btnInfo when present and
     * falls back to ok otherwise. udpateTime is saved under emergency_id and the event is logged
     * only when build returned a dialog.
     */
    override fun showAnnouncement(announcement: AnnouncementInfo) {
        val builder = TipDialog.TipDialogBuilder()
        builder.title = announcement.title
        builder.titleColor = R.color.account_text
        val confirm: String = announcement.btnInfo?.text ?: getString(R.string.ok)
        builder.setConfirmText(confirm)
        builder.setDetail(announcement.content)
        builder.showCancel = false

        val dialog = builder.build(this)
        dialog?.let {
            it.setListener(AnnouncementDialogListener(this@MainActivity, announcement))
            it.show()
            val mainConfig = MainConfig.getInstance()
            mainConfig.put("emergency_id", announcement.udpateTime)
            AnalyticsTracker.getInstance().logEvent("notice_show")
        }
    }

    /**
     * Treats message as JSON holding update_time and content. Text that is not JSON, or has no
     * update_time (optString gives empty), is ignored. Each update_time is shown once: after
     * {"update_time":"7",...} has been shown, "7" is stored under MARQUEE_SHOW_ID and a repeat
     * returns early.
     */
    override fun showError(message: String) {
        val errorObject = try {
            JSONObject(message)
        } catch (e: Exception) {
            null
        }
        errorObject ?: return

        val updateTime: String = errorObject.optString("update_time")
        val content: String = errorObject.optString("content")
        if (TextUtils.isEmpty(updateTime)) {
            return
        }

        val alreadyShowedId: String? = MainConfig.getInstance().getString(MARQUEE_SHOW_ID, null)
        if (TextUtils.equals(updateTime, alreadyShowedId)) {
            return
        }

        groupMarquee.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_marquee_tip).text = content
        MainConfig.getInstance().put(MARQUEE_SHOW_ID, updateTime)
    }

    /**
     * Maps connect result codes to screens. Every branch ends by reporting Stopped with canStop
     * false. The error info passed on is the connect type followed by the code, for example
     * "udp(502)".
     */
    override fun showMessage(code: Int, tryLater: Boolean, connectType: String, extra: String?) {
        when (code) {

            -1 -> { // 无网络
                showErrorDialog(
                    getString(
                        R.string.connection_failed),
                    getString(R.string.no_network_tip, getString(R.string.home_email)),
                    false, "$connectType($code)"
                )
                onServiceStateChanged(BaseService.State.Stopped, false)
            }
            400, 500 -> {
                showErrorDialog(
                    getString(
                        R.string.connection_failed),
                    getString(R.string.fast_error_contact_us, getString(R.string.contact_us_small)),
                    false, "$connectType($code)"
                )
                onServiceStateChanged(BaseService.State.Stopped, false)
            }
            502, 504 -> {
                showErrorDialog(
                    getString(R.string.server_full),
                    getString(R.string.server_busy_later),
                    false, "$connectType($code)"
                )
                onServiceStateChanged(BaseService.State.Stopped, false)
            }
            403 -> {
                if (forbiddenView == null) {
                    forbiddenView = findViewById<ViewStub>(ViewIds.stub_forbidden).inflate()
                    findViewById<TextView>(ViewIds.forbidden_ok).setOnClickListener(
                        MainHideClickListener(this)
                    )
                }
                val forbiddenTip: TextView = findViewById(ViewIds.forbidden_tip)
                forbiddenTip.text = getString(R.string.forbidden_tip, getString(R.string.app_name))
                this.forbiddenView!!.visibility = View.VISIBLE
                dialogStack.views.push(this.forbiddenView!!)

                onServiceStateChanged(BaseService.State.Stopped, false)
            }
            // tryLater picks between the "try later" and "try another server" texts. Code 10043
            // always uses the "try another server" text.
            404, 10040 -> {
                if (tryLater) {
                    showErrorDialog(
                        getString(R.string.server_full),
                        getString(R.string.server_busy_later),
                        false, "$connectType($code)"
                    )
                } else {
                    showErrorDialog(
                        getString(R.string.server_full),
                        getString(R.string.server_busy_another),
                        false, "$connectType($code)"
                    )
                }
                onServiceStateChanged(BaseService.State.Stopped, false)
            }
            10043 -> {
                showErrorDialog(
                    getString(R.string.server_full),
                    getString(R.string.server_busy_another),
                    false, "$connectType($code)"
                )
                onServiceStateChanged(BaseService.State.Stopped, false)
            }
            10045 -> {
                handleAction(MainButtonHandler.INSTANCE_SERVER_CLOSED)
                onServiceStateChanged(BaseService.State.Stopped, false)
            }
            10070 -> {
                // 10070 repeats the 403 branch: the same forbidden overlay, inflated once, with
                // its text refilled and pushed onto dialogStack.
                if (forbiddenView == null) {
                    forbiddenView = findViewById<ViewStub>(R.id.stub_forbidden).inflate()
                    findViewById<TextView>(R.id.forbidden_ok).setOnClickListener(
                        MainHideClickListener(this)
                    )
                }
                findViewById<TextView>(ViewIds.forbidden_tip).text =
                    getString(R.string.forbidden_tip, getString(R.string.app_name))
                forbiddenView!!.visibility = View.VISIBLE
                dialogStack.views.push(forbiddenView!!)

                onServiceStateChanged(BaseService.State.Stopped, false)
            }
            else -> {
                onServiceStateChanged(BaseService.State.Stopped, false)
            }
        }
    }

    companion object {

        /**
         * MainConfig key that stores the update_time of the last marquee shown.
         */
        const val MARQUEE_SHOW_ID = "marquee_show_id"

        @JvmStatic
        fun getForbiddenView(activity: MainActivity): View? = activity.forbiddenView

        @JvmStatic
        fun getVoteView(activity: MainActivity): View? = activity.voteView

        @JvmStatic
        fun getDialogStack(activity: MainActivity): ViewStack = activity.dialogStack
    }
}
