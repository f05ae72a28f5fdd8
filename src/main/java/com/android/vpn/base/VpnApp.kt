/*
 * Application class that, on start, installs multidex and the framework hooks, trims old proxy and
 * crash logs, sets each new activity's language, resets daily counters once per calendar day,
 * starts AppsFlyer tracking, records the signing signature and watches connectivity. The connected
 * flag lives in networkConnected and is read and written through the companion's static accessors,
 * so the Java-facing helpers and the inner receiver share one value. On Android N and later a
 * default network callback watches the network; on older versions NetworkBroadcastReceiver does.
 * The receiver posts network-lost or network-available, two of the actions getEventActions
 * declares.
 */
package com.android.vpn.base

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import androidx.multidex.MultiDex

import app.receiver.bridge.ActivityDelegate
import app.broadcast.EventBus
import app.network.http.handler.RequestLogger
import core.log.DomainLogger
import app.framework.base.util.SignatureUtils
import app.config3.CoreConfig
import app.config3.ServiceController
import app.server.EmptyListener
import app.server.NetworkStateListener
import app.analytics.AnalyticsTracker
import app.support.LocaleUtils
import app.support.LanguageConstants
import app.config2.ProfileConfig
import app.config2.ServerListConfig
import app.device.MainConfig
import app.feedback.files.LogHelper

import com.android.vpn.connect.NetResultFilter
import com.android.vpn.connect.StatisticFilter
import com.android.vpn.home.ui.MainActivity
import com.appsflyer.AppsFlyerLib
import com.crashlytics.android.Crashlytics
import com.google.firebase.FirebaseApp
import com.matrix.framework.DarkmagicApplication
import com.rabbitvpn.vpn.R

import java.io.File
import java.util.Calendar
import java.util.Date
import java.util.Locale

class VpnApp : DarkmagicApplication() {

    /**
     * Starts as true and is replaced in onCreate by the active network's state, before any network
     * listener is registered.
     */
    private var networkConnected: Boolean = true

    /**
     * Assigned only below Android N, where the broadcast receiver is used instead of a network
     * callback.
     */
    var networkReceiver: NetworkBroadcastReceiver? = null

    companion object {
        /**
         * These static accessors are the only path the inner receiver uses to read and change
         * networkConnected.
         */
        @JvmStatic
        fun isNetworkConnected(app: VpnApp) = app.networkConnected

        @JvmStatic
        fun setNetworkConnected(app: VpnApp, connected: Boolean) {
            app.networkConnected = connected
        }

        @JvmStatic fun getAppContext(): Context = DarkmagicApplication.getContext()

        @JvmStatic fun getInstance(): VpnApp = DarkmagicApplication.getInstance() as VpnApp

        // The same two as properties, for the Kotlin callers that read them so.
        @get:JvmName("appContextProperty")
        val appContext: Context get() = getAppContext()

        @get:JvmName("instanceProperty")
        val instance: VpnApp get() = getInstance()

        @JvmStatic val startUpTag = "StartUp"
    }

    /**
     * Nothing in this class sets this to true, so isDebug, and AppsFlyer's debug logging below,
     * follow its false default.
     */
    private var debugEnabled = false
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Called after super.attachBaseContext, because MultiDex needs the attached base context.
        MultiDex.install(this@VpnApp)
    }

    override fun isDebug(): Boolean {
        return debugEnabled
    }

    /**
     * Builds a fresh set on each call with the five event action strings the framework should
     * handle, including the two the network receiver posts.
     */
    override fun getEventActions(): Set<String>? {
        val set = HashSet<String>()
        set.add("com.darkmagic.android.framework.message.event.ACTION_network_available")
        set.add("com.darkmagic.android.framework.message.event.ACTION_network_lost")
        set.add("com.darkmagic.android.framework.message.event.ACTION_tip_relogin")
        set.add("com.darkmagic.android.framework.message.event.ACTION_tip_account")
        set.add("com.darkmagic.android.framework.message.event.ACTION_main_panel_config")
        return set
    }

    override fun onCreate() {
        super.onCreate()

        // Runs first in onCreate, with MainActivity's class passed to ServiceController.
        ServiceController.init(this@VpnApp, MainActivity::class)

        ActivityDelegate.setDelegateClass(RabbitActivityDelegate::class.java)

        // The result is discarded; only the access to LogHelper.instance happens here.
        LogHelper.instance

        // Keep at most two proxy log files
        val logDir = File(DomainLogger.instance.getLogDir())
        if (logDir.exists() && logDir.isDirectory) {
            // The files are sorted newest first by lastModified, and every file past index 1 is
            // deleted. Example: five proxy files leave the two most recent and delete the other
            // three.
            val sortedFiles = logDir.listFiles { _, name -> name.startsWith("proxy") }
            if (sortedFiles.size > 1) {
                sortedFiles.sortWith(Comparator { first, second -> second.lastModified().compareTo(first.lastModified()) })
            }
            var index = 0
            for (logFile in sortedFiles) {
                if (index > 1) {
                    logFile.delete()
                }
                index++
            }
        }

        // Keep at most two crash log files
        if (logDir.exists() && logDir.isDirectory) {
            // Same trimming as the proxy logs, applied on its own to files whose names start with
            // crash.
            val sortedFiles = logDir.listFiles { _, name -> name.startsWith("crash") }
            if (sortedFiles.size > 1) {
                sortedFiles.sortWith(Comparator { first, second -> second.lastModified().compareTo(first.lastModified()) })
            }
            var index = 0
            for (logFile in sortedFiles) {
                if (index > 1) {
                    logFile.delete()
                }
                index++
            }
        }

        // Classes, not instances, are handed to RequestLogger as its filters.
        RequestLogger.instance.setFilters(arrayListOf<Class<*>>(
                NetResultFilter::class.java,
                StatisticFilter::class.java))

        // Registered before any activity is created, so every activity gets its language in
        // onActivityCreated.
        this@VpnApp.registerActivityLifecycleCallbacks(ActivityLanguageCallbacks() )

        // Firebase is initialized before the daily block below, which logs through the Firebase
        // tracker.
        FirebaseApp.initializeApp(this@VpnApp)

        val serverListPrefs = ServerListConfig.getInstance()
        // A default of 0 maps to the epoch, so the first run ever always counts as a new day.
        val firstLoadTime = serverListPrefs.getLong("video_ad_loaded_first_time", 0L)

        val timeStart = Date(firstLoadTime)
        val timeEnd = Date(System.currentTimeMillis())
        val clOne = Calendar.getInstance()
        val clTwo = Calendar.getInstance()
        clOne.setTime(timeStart)
        clTwo.setTime(timeEnd)

        // Reset the daily counters on the first start of a new day
        if (clOne.get(Calendar.YEAR) != clTwo.get(Calendar.YEAR)
                || clOne.get(Calendar.MONTH) != clTwo.get(Calendar.MONTH)
                || clOne.get(Calendar.DAY_OF_MONTH) != clTwo.get(Calendar.DAY_OF_MONTH)) {

            // Storing the current time first makes later starts on the same day skip this block.
            serverListPrefs.putLong("video_ad_loaded_first_time",
                    System.currentTimeMillis())

            val coreConfig = CoreConfig.instance
            // Logs rct minus rwt, with defaults 10 and 0. Example: rct 10 and rwt 3 log "7".
            AnalyticsTracker.instance
                    .logKeyValueEvent("video_left_numbers", "numbers",
                            java.lang.String.valueOf(
                                    coreConfig.getInt("rct", 10) - coreConfig.getInt("rwt", 0)))

            val bundle = Bundle()
            // Integer division drops the remainder. Example: rts 150 gives "2".
            bundle.putString("left_time", java.lang.String.valueOf(CoreConfig.instance.getInt("rts", 0) / 60))
            val country = MainConfig.getInstance().preferences.getString("admin_query_country_code", "")!!
            bundle.putString("country", country)
            val version = Build.VERSION.RELEASE
            bundle.putString("version", version)
            bundle.putString("device_id", MainConfig.getInstance().getDeviceId())
            val tracker = AnalyticsTracker.instance
            val firebaseTracker = tracker.firebaseTracker
            firebaseTracker.analytics?.logEvent(firebaseTracker.truncate("video_left_time", 40), bundle)
            tracker.facebookLogger.logger?.logEvent("video_left_time", bundle)
            // The counters are cleared only after the events above, so those events report the
            // values from before the reset. rts is cleared through setRts, while rwt is written
            // into properties and saved.
            CoreConfig.instance.setRts(0)
            val config = CoreConfig.instance
            config.properties.setProperty("rwt", java.lang.String.valueOf(0))
            config.save()
            serverListPrefs.putBoolean("gift_everyday", false)
        }

        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", EmptyListener(), DarkmagicApplication.getContext())

        AppsFlyerLib.getInstance().setDebugLog(isDebug())

        AppsFlyerLib.getInstance().startTracking(this@VpnApp)

        try {
            // Only the first signature is passed to SignatureUtils. A missing package is printed
            // and does not stop startup.
            val signs = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures
            SignatureUtils.init(signs[0].toByteArray())
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        val connectivityManager: ConnectivityManager =
                DarkmagicApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A missing active network counts as disconnected.
        networkConnected = connectivityManager.activeNetworkInfo?.isConnectedOrConnecting ?: false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val mConnectivityManager: ConnectivityManager =
                    getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            // Like the receiver, the listener posts only when the connected flag changes.
            mConnectivityManager.registerDefaultNetworkCallback(NetworkStateListener(this@VpnApp))
        } else {
            networkReceiver = NetworkBroadcastReceiver()
            val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            DarkmagicApplication.getContext().registerReceiver(networkReceiver, intentFilter)
        }
    }

    /**
     * Only onActivityCreated does anything. If a language is stored it is applied; otherwise a
     * code is chosen from the device locale, applied, and saved.
     */
    inner class ActivityLanguageCallbacks: Application.ActivityLifecycleCallbacks {
        override fun onActivityPaused(activity: Activity?) {
        }

        override fun onActivityResumed(activity: Activity?) {
        }

        override fun onActivityStarted(activity: Activity?) {
        }

        override fun onActivityDestroyed(activity: Activity?) {
        }

        override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
        }

        override fun onActivityStopped(activity: Activity?) {
        }

        override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
            if (activity != null) {
                // A stored code is applied as it is, without the matching below and without
                // changing languageSupported.
                val languageCode: String? = MainConfig.getInstance().getCurrentLanguage()
                val logger = DomainLogger.instance
                if (logger.isDebug()) {
                    Log.d(logger.getTag("LanguageUtils"), "Init language code: " + languageCode)
                }
                if (languageCode != null) {
                    LocaleUtils.setAppLanguage(activity, languageCode)
                } else {
                    val resources = VpnApp.getAppContext().resources
                    val names = resources.getStringArray(R.array.language_names)
                    val codes = resources.getStringArray(R.array.language_code)
                    // codes[0] is the fallback whenever neither search matches, and also when the
                    // two arrays differ in length.
                    var code = codes[0]
                    if (codes.size == names.size) {
                        val langCode: String
                        var locale: Locale
                        var codeStr: String
                        var matched = false
                        locale = resources.configuration.locale
                        langCode = locale.language
                        val countryCode = locale.country
                        // Example: the locale pt with country BR gives "pt_BR", and a locale
                        // without a country gives just "pt".
                        codeStr = langCode
                        if (!TextUtils.isEmpty(countryCode)) {
                            codeStr += "_$countryCode"
                        }
                        var i = 0
                        // The first pass looks for an exact match on language plus country.
                        while (i < codes.size) {
                            val temp = codes[i]
                            if (temp == codeStr) {
                                code = codes[i]
                                matched = true
                                break
                            }
                            ++i
                        }
                        if (!matched) {
                            i = 0
                            // The second pass takes the first code, in array order, that starts
                            // with the bare language. Example: fr_CA with codes ["en", "fr"]
                            // misses the exact pass and then matches "fr".
                            while (i < codes.size) {
                                val temp = codes[i]
                                if (temp.startsWith(langCode)) {
                                    code = codes[i]
                                    break
                                }
                                ++i
                            }
                        }
                    } else {
                        val errorLogger = DomainLogger.instance
                        if (errorLogger.isDebug()) {
                            Log.e(errorLogger.getTag("LanguageUtils"), "Language array error")
                        }
                    }
                    LocaleUtils.setAppLanguage(activity, code)
                    // Saves the chosen code under current_language, and sets languageSupported to
                    // whether that code is in LanguageConstants.LANGUAGES.
                    MainConfig.getInstance().putString("current_language", code)
                    MainConfig.languageSupported = LanguageConstants.LANGUAGES.contains(code)
                }
            }
        }
    }

    override fun onHandleOnCreate(count: Int) {
        // Clears the token and current_profile_city only when count is below 10000; otherwise it
        // does nothing.
        if (count < 10000) {
            ProfileConfig.getInstance().putString("token", null)
            ProfileConfig.getInstance().putString("current_profile_city", null)
        }
    }

    /**
     * Prints and reports the throwable to Crashlytics, and returns true in every case.
     */
    override fun handleException(exception: Throwable): Boolean {
        exception.printStackTrace()
        Crashlytics.logException(exception)
        return true
    }

    /**
     * Posts an event only when the connected state changes, then updates the shared flag so
     * repeated broadcasts with the same state post nothing.
     */
    inner class NetworkBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) return

            if (intent.action == ConnectivityManager.CONNECTIVITY_ACTION) {
                val connectivityManager: ConnectivityManager =
                        DarkmagicApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // This local value shadows the outer field, so the outer flag is only read and
                // written through the companion accessors.
                val networkConnected = connectivityManager.activeNetworkInfo?.isConnectedOrConnecting ?: false

                if (isNetworkConnected(this@VpnApp) && !networkConnected) {
                    EventBus.instance.post("com.darkmagic.android.framework.message.event.ACTION_network_lost")
                    setNetworkConnected(this@VpnApp, false)
                } else if (!isNetworkConnected(this@VpnApp) && networkConnected) {
                    EventBus.instance.post("com.darkmagic.android.framework.message.event.ACTION_network_available")
                    setNetworkConnected(this@VpnApp, true)
                }
            }
        }
    }
}
