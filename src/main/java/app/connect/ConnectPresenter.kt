/*
 * Runs the connect screen of the main activity: it binds to the VPN service, turns taps into
 * ApiClient server requests, and turns service callbacks into ServiceController state plus state
 * lambdas dispatched to the view. Network broadcasts from EventBus hold back the one-time startup
 * requests until a network exists. A reconnect is a stop followed by a start: the reconnecting
 * flag, set before stopping, makes the Stopped callback connect again, either with a new smart
 * round or with the current profile. Interstitial ads are requested on resume and shown only while
 * resumed. onCreate must run first, and release undoes what it registered.
 */
package app.connect

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.VpnService
import android.os.Bundle
import android.os.DeadObjectException
import android.os.Handler
import ad.loader.cache.AdLoadLambda
import ad.loader.cache.AdLoader
import ad.loader.cache.ShowAdCoroutine
import app.analytics.AnalyticsTracker
import app.api.ApiClient
import app.broadcast.EventBus
import app.config3.ServiceController
import app.ads.InterstitialAdBase
import app.receiver.bridge.BasePresenter
import core.log.DomainLogger
import app.util.NetworkUtil
import app.util.formatCity
import app.vpn.bridge.BinderOwner
import app.vpn.bridge.VpnServiceConnection
import com.android.vpn.ad.adenum.AdPosition
import com.android.vpn.base.VpnApp
import com.android.vpn.connect.StatisticFilter
import com.android.vpn.home.ui.MainActivity
import com.matrix.framework.DarkmagicApplication
import com.vpn.connect.aidl.IVpnService
import com.vpn.connect.bg.BaseService
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import unnamed.BroadcastStateLambda
import unnamed.CitySearchCallback
import unnamed.ResourceResultHandler
import unnamed.StateTransitionLambda
import unnamed.VpnStateUpdater

/**
 * As the BinderOwner of serviceConnector, it receives the bound service's callbacks:
 * syncServiceState, onStateChanged, onServiceDisconnected, onIdle and onIdleTick.
 */
class ConnectPresenter(targetView: MainView) : BasePresenter<MainView>(targetView), BinderOwner {

    /**
     * The view's activity must be a MainActivity; any other type makes construction throw
     * ClassCastException.
     */
    val activity: MainActivity = targetView.activity as MainActivity
    /**
     * The no-argument Handler binds to the looper of the thread that builds the presenter, so that
     * thread needs a looper.
     */
    private val handler = Handler()
    /**
     * Bound in onCreate and unbound in release; toggleConnection reaches the running service
     * through its service field to stop the VPN.
     */
    val serviceConnector = VpnServiceConnection(handler, true)
    @JvmField
    var resumed = false
    /**
     * Nothing here sets it back to false, so the startup requests are sent at most once per
     * presenter.
     */
    private var registered = false
    /**
     * When true, the next Stopped callback starts a new connection instead of settling in Stopped;
     * that callback clears it.
     */
    var reconnecting = false
    /**
     * Chooses which reconnect the Stopped callback runs: a fresh smart round when true, otherwise
     * the activity's current profile.
     */
    var smartMode = false
    @JvmField
    var adShown = false
    /**
     * Reset to 0 by startSmartConnect and raised by each smartConnectNext call, cancelled ones
     * included.
     */
    var retryCount = 0
    val maxRetries = 3
    /**
     * True when no network is active at construction; a null NetworkInfo counts as down through
     * the "?: false".
     */
    private var networkDown: Boolean = !((DarkmagicApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnectedOrConnecting
            ?: false)
    /**
     * Cleared at the start of each smart round; its entries go out as a JSON array with every
     * server request.
     */
    var serverList = ArrayList<String>()
    @JvmField
    var interstitialAd: InterstitialAdBase? = null
    /**
     * recordConnectResult compares it with the three click_ values below; any other value, such as
     * the empty default, logs only the shared success or failure events.
     */
    var entrance = ""
    val clickSmart = "click_smart"
    val clickConnect = "click_connect"
    val clickChoose = "click_choose"
    // Kept so that release unregisters the same callbacks that onCreate registered.
    private val networkAvailableReceiver = NetworkAvailableReceiverRef(this)
    private val networkLostReceiver = NetworkLostReceiverRef(this)

    override fun onNetworkBroadcast(context: Context, intent: Intent) {
        when (intent.action) {
            "com.darkmagic.android.framework.message.event.ACTION_network_available" -> {
                // Only a network that returns after a down start triggers the startup requests,
                // and networkDown must be cleared first because registerVpnCallbacks does nothing
                // while it is true.
                if (networkDown && !registered) {
                    networkDown = false
                    registerVpnCallbacks()
                }
                dispatch(StateTransitionLambda.connectedReset)
            }
            "com.darkmagic.android.framework.message.event.ACTION_network_lost" ->
                dispatch(StateTransitionLambda.stoppedFlagged)
        }
    }

    // The network receivers (NetworkAvailableReceiverRef, NetworkLostReceiverRef) hand their
    // broadcasts in here.
    fun onReceive(context: Context, intent: Intent) = onNetworkBroadcast(context, intent)

    /**
     * The order is: listen for network changes, set the first view state, bind the service, then
     * send the startup requests, which are skipped if the network was down at construction.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        EventBus.instance.register("com.darkmagic.android.framework.message.event.ACTION_network_available", networkAvailableReceiver)
        EventBus.instance.register("com.darkmagic.android.framework.message.event.ACTION_network_lost", networkLostReceiver)
        dispatch(StateTransitionLambda.connectedWithFlag)
        serviceConnector.bind(activity, this)
        registerVpnCallbacks()
    }

    override fun onStart() {
        // An ad that loaded but was not shown yet goes back to AdLoader's cache for its position
        // on every start.
        interstitialAd?.let { ad -> AdLoader.cacheAd(ad, AdPosition.CONNECT_SUCCESS_INTERSTITIAL) }
    }

    /**
     * VpnService.prepare returns null once the user has already granted consent, so the service is
     * handled at once without a dialog.
     */
    fun requestVpnPermission() {
        // Ask for VPN consent first; the result arrives in onActivityResult with request code 1
        val prepareIntent = VpnService.prepare(activity)
        if (prepareIntent != null) {
            activity.startActivityForResult(prepareIntent, 1)
        } else if (ServiceController.instance.started.getAndSet(false)) {
            ServiceController.instance.state = BaseService.State.Stopped
        } else {
            ServiceController.instance.startBackgroundService()
        }
    }

    override fun onResume() {
        // A null NetworkInfo fails this check too, so the screen shows stopped whenever no network
        // is active on resume.
        if ((DarkmagicApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnectedOrConnecting != true) {
            dispatch(StateTransitionLambda.stoppedNoFlag)
        }
        resumed = true
        // adShown stays set until AdLoadListener hears the ad loaded or failed, so one request
        // runs at a time.
        if (!adShown) {
            // Set before the request starts, so a second resume during loading does not begin
            // another one.
            adShown = true
            showInterstitial()
        }
    }

    fun showInterstitial() {
        val context = VpnApp.appContext
        val position = AdPosition.CONNECT_SUCCESS_INTERSTITIAL
        // The loaded ad is stored so it can be shown later, or cached if the screen is not resumed.
        val listener = AdLoadLambda(AdLoadListener(this), 0)
        // GlobalScope is not tied to the presenter's lifecycle, so the request keeps running after
        // release and reports to AdLoadListener.
        GlobalScope.launch { ShowAdCoroutine(context, position, listener).run() }
    }

    fun closeInterstitialAd() {
        // The ad is shown only while resumed and is cleared afterwards, so each loaded ad is shown
        // at most once.
        if (resumed && interstitialAd != null) {
            interstitialAd?.let { it.show() }
            DomainLogger.logger.log("ad_log", "展示插屏广告 -> $interstitialAd")
            interstitialAd = null
        }
    }

    override fun onPause() {
        // With this false, closeInterstitialAd leaves the loaded ad in place until the screen
        // resumes.
        resumed = false
    }

    /**
     * Undoes onCreate: the same receiver objects are unregistered and the service is unbound, then
     * pending handler messages and the view references are dropped.
     */
    override fun release() {
        EventBus.instance.unregister("com.darkmagic.android.framework.message.event.ACTION_network_available", networkAvailableReceiver)
        EventBus.instance.unregister("com.darkmagic.android.framework.message.event.ACTION_network_lost", networkLostReceiver)
        serviceConnector.unbind(activity)
        weakHandler?.let {
            it.removeCallbacksAndMessages(null)
            it.callbackRef = null
        }
        weakHandler = null
        view = null
        permissionHelper = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any request code with RESULT_OK takes the same path as requestVpnPermission when consent
        // was already given; only a cancelled request 1 moves the view to stopped.
        if (resultCode == Activity.RESULT_OK) {
            if (ServiceController.instance.started.getAndSet(false)) {
                ServiceController.instance.state = BaseService.State.Stopped
            } else {
                ServiceController.instance.startBackgroundService()
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED) {
            dispatch(StateTransitionLambda.stoppedResetAlt)
        }
    }

    override fun syncServiceState(service: IVpnService) {
        val state = try {
            // service.state is an ordinal into BaseService.State; a remote service whose binder
            // has died throws DeadObjectException, which is read as Idle.
            BaseService.State.values()[service.state]
        } catch (e: DeadObjectException) {
            BaseService.State.Idle
        }
        // The view and the shared ServiceController are given the same state so they agree after a
        // (re)bind.
        dispatch(VpnStateUpdater(0, state))
        ServiceController.instance.state = state
    }

    override fun onServiceDisconnected() {
        // The service is gone, so it is treated as Idle, as when its binder has died.
        dispatch(VpnStateUpdater(0, BaseService.State.Idle))
        ServiceController.state = BaseService.State.Idle
    }

    override fun onStateChanged(newState: BaseService.State, error: String?) {
        error?.takeIf { DomainLogger.logger.isEnabled() }?.let {
            DomainLogger.logger.log("connectLog")
        }
        when (newState) {
            // A Connected that arrives while the started flag is set is stopped again, and the
            // return skips the final dispatch at the end of this method.
            BaseService.State.Connected -> {
                if (ServiceController.instance.started.get()) {
                    ServiceController.instance.state = BaseService.State.Stopping
                    ApiClient.refreshStatus(BroadcastStateLambda.THIRD)
                    return
                }
                onConnected()
            }
            BaseService.State.Stopping -> {
                // During a reconnect the shared state says Connecting instead of Stopping, since a
                // new connection follows the stop.
                ServiceController.instance.state =
                        if (reconnecting) BaseService.State.Connecting
                        else BaseService.State.Stopping
            }
            BaseService.State.Stopped -> {
                // Clearing the flag here means a later Connected callback is kept instead of
                // stopped.
                ServiceController.instance.started.set(false)
                if (reconnecting) {
                    reconnecting = false
                    ServiceController.instance.state = BaseService.State.Connecting
                    if (smartMode) {
                        // A smart reconnect starts a fresh round: the server list is emptied
                        // before smartConnectNext sends it.
                        serverList.clear()
                        StatisticFilter.appendLog(info = "to re-smart-connection")
                        smartConnectNext()
                    } else {
                        StatisticFilter.appendLog(info = "to reconnection")
                        ApiClient.connectServer(activity.connectionProfile, action = ResourceResultHandler(0, this))
                    }
                } else {
                    // Without a reconnect the state settles in Stopped, and the view gets an extra
                    // update only when the service reported an error.
                    ServiceController.instance.state = BaseService.State.Stopped
                    error?.let { dispatch(VpnStateUpdater(4, this)) }
                }
            }
            else -> {
            }
        }

        // Every state except a cancelled Connected ends here, including Connecting and Idle, which
        // the when ignores.
        dispatch(StateTransitionLambda.connectingProfile)
    }

    override fun onIdle() {
        // The reward time ran out: the service stops the VPN, and the screen shows it stopping.
        ServiceController.state = BaseService.State.Stopping
        dispatch(StateTransitionLambda.stoppingState)
    }

    override fun onIdleTick(remainingMs: Long) {
        // Integer division drops the remainder: 5999 ms is logged as "0 s"... 5999 / 1000 gives 5,
        // so it prints "5 s".
        DomainLogger.log("connectLog", "reward time left: ${remainingMs / 1000} s")
    }

    private fun onConnected() {
        val testCallback = ConnectTestCallback(this)
        // The IP check and the version check run as separate coroutines with no order between
        // them; only the version check gets ConnectTestCallback.
        GlobalScope.launch { IpCheckTask().run(this) }
        GlobalScope.launch { VersionCheckTask(testCallback).run(this) }
    }

    fun startSmartConnect(source: String) {
        smartMode = true
        retryCount = 0
        serverList.clear()
        // When already connected, the VPN is stopped first with reconnecting set, and the Stopped
        // callback then starts the smart round because smartMode is true.
        if (ServiceController.instance.state == BaseService.State.Connected) {
            reconnecting = true
            dispatch(StateTransitionLambda.stoppingAlt)
            ApiClient.refreshStatus(BroadcastStateLambda.SECOND)
            return
        }
        reconnecting = false
        dispatch(StateTransitionLambda.connectingAlt)
        StatisticFilter.appendLog(info = "to smart-connect from: $source")
        smartConnectNext()
    }

    fun smartConnectNext() {
        // The count rises before the cancel check: the first call after startSmartConnect makes it
        // 1, even if that attempt is then cancelled.
        retryCount++
        if (checkAlreadyConnected("Trying $retryCount smartConnection, but canceled!!!")) {
            return
        }
        val serverArray = JSONArray()
        for (server in serverList) {
            serverArray.put(server)
        }
        ApiClient.requestServer(serverArray, ResourceResultHandler(1, this))
    }

    fun toggleConnection(isReconnect: Boolean) {
        smartMode = false
        reconnecting = isReconnect
        // When connected, a tap stops the VPN, and isReconnect decides whether the Stopped
        // callback connects again with the current profile.
        if (ServiceController.state == BaseService.State.Connected) {
            serviceConnector.service?.onStopClicked()
            ServiceController.instance.state = BaseService.State.Stopping
            dispatch(StateTransitionLambda.stoppingState)
            ApiClient.refreshStatus(BroadcastStateLambda.FIRST)
            return
        }
        dispatch(StateTransitionLambda.connectingState)
        val profile = activity.connectionProfile
        ApiClient.connectServer(profile, action = ResourceResultHandler(0, this))
    }

    fun checkAlreadyConnected(msg: String? = null): Boolean {
        // The started flag set means the pending attempt is dropped and the view is reset to
        // stopped; the caller must then return.
        if (ServiceController.instance.started.get()) {
            dispatch(StateTransitionLambda.stoppedReset)
            return true
        } else {
            return false
        }
    }

    fun registerVpnCallbacks() {
        // Both conditions are needed: registered stops repeats, and networkDown postpones the
        // requests until the network-available broadcast.
        if (!registered && !networkDown) {
            registered = true
            ApiClient.checkUpgrade(UpgradeCallback(this))
            ApiClient.fetchAnnouncement(AnnouncementCallback(this))
            ApiClient.fetchTextAsync(CitySearchCallback(0, this))
        }
    }

    /**
     * Logs the shared events first, then ones for the entrance; on failure isFailed and isSmart
     * add events only for the three known entrances. Example: a failure with entrance click_smart
     * and isFailed true logs connect_failed, connect_failed_net_type_ plus the network type,
     * smart_fail and smart_fail_admin, with no city events.
     */
    fun recordConnectResult(
            isSuccess: Boolean,
            isFailed: Boolean = false,
            isSmart: Boolean = false
    ) {
        val networkType = NetworkUtil.getNetworkType(VpnApp.appContext)
        // The formatted status text is what every "city" parameter below carries.
        val status = formatCity(activity.connectionProfile.statusText)
        val entrance = entrance
        if (isSuccess) {
            StatisticFilter.appendLog(info = "connect success: $status")
            AnalyticsTracker.tracker().logKeyValueEvent("connect_success_city", "city", status)
            AnalyticsTracker.tracker().logEvent("connect_success")
            AnalyticsTracker.tracker().logEvent("connected_net_type_" + networkType)
            when (entrance) {
                clickConnect -> {
                    AnalyticsTracker.tracker()
                            .logKeyValueEvent("direct_success_city", "city", status)
                    AnalyticsTracker.tracker().logEvent("direct_success")
                }
                clickSmart -> {
                    AnalyticsTracker.getInstance()
                            .logKeyValueEvent("smart_success_city", "city", status)
                    AnalyticsTracker.tracker().logEvent("smart_success")
                }
                clickChoose -> {
                    AnalyticsTracker.getInstance()
                            .logKeyValueEvent("choose_success_city", "city", status)
                    AnalyticsTracker.tracker().logEvent("choose_success")
                }
            }
        } else {
            AnalyticsTracker.tracker().logEvent("connect_failed")
            AnalyticsTracker.tracker().logEvent("connect_failed_net_type_" + networkType)
            when (entrance) {
                clickConnect -> {
                    AnalyticsTracker.getInstance()
                            .logKeyValueEvent("connect_failed_city", "city", status)
                    AnalyticsTracker.getInstance()
                            .logKeyValueEvent("direct_fail_city", "city", status)
                    AnalyticsTracker.tracker().logEvent("direct_fail")
                    if (isFailed) {
                        AnalyticsTracker.tracker().logEvent("direct_fail_admin")
                        AnalyticsTracker.tracker()
                                .logKeyValueEvent("direct_fail_admin_city", "city", status)
                    }
                    if (isSmart) {
                        AnalyticsTracker.tracker().logEvent("direct_fail_ss")
                        AnalyticsTracker.getInstance()
                                .logKeyValueEvent("direct_fail_ss_city", "city", status)
                    }
                }
                clickSmart -> {
                    AnalyticsTracker.tracker().logEvent("smart_fail")
                    if (isFailed) {
                        AnalyticsTracker.tracker().logEvent("smart_fail_admin")
                    }
                    if (isSmart) {
                        AnalyticsTracker.tracker().logEvent("smart_fail_ss")
                    }
                }
                clickChoose -> {
                    AnalyticsTracker.getInstance()
                            .logKeyValueEvent("connect_failed_city", "city", status)
                    AnalyticsTracker.getInstance()
                            .logKeyValueEvent("choose_fail_city", "city", status)
                    AnalyticsTracker.tracker().logEvent("choose_fail")
                    if (isFailed) {
                        AnalyticsTracker.tracker().logEvent("choose_fail_admin")
                        AnalyticsTracker.getInstance()
                                .logKeyValueEvent("choose_fail_admin_city", "city", status)
                    }
                    if (isSmart) {
                        AnalyticsTracker.getInstance()
                                .logKeyValueEvent("choose_fail_ss_city", "city", status)
                        AnalyticsTracker.tracker().logEvent("choose_fail_ss")
                    }
                }
            }
        }
    }

}
