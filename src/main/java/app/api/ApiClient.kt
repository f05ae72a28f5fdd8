/*
 * ApiClient is a singleton that assembles HTTP headers, obtains and caches an auth token, encrypts
 * request bodies with a key cut from the per-request "mask" header, and parses JSON envelopes of
 * code, msg and result. Most network work is handed to task objects run through doAsync, runAsync
 * or GlobalScope.launch, and their results reach the caller's callback. Shared state is the base
 * headers fixed at init, the token kept in ProfileConfig, tokenFetching guarding token requests,
 * and sessionStarted with refreshJob gating domain refreshes. applyRemoteSetting maps remote name
 * and value pairs into preference stores.
 */
package app.api

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.text.TextUtils
import app.device.MainConfig
import app.config.ApiConfig
import app.config2.ServerListConfig
import app.config2.ConnectionState
import app.config2.ProfileConfig
import app.region.CountryHelper
import app.config.RemoteConfigManager
import app.location.choose.LocationPresenter
import app.network.http.HttpResponse as HttpResult
import app.network.io.FileWriter
import app.server.ServerConfig
import app.server.speed.SpeedTestPresenter
import app.util.InitConfig
import com.android.vpn.base.VpnApp
import com.android.vpn.connect.api.entity.AnnouncementInfo
import com.android.vpn.connect.api.entity.UpgradeInfo
import com.matrix.framework.DarkmagicApplication
import com.vpn.connect.base.NativeCall
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.config3.CoreConfig
import lib.util.Crypto
import core.log.DomainLogger as Logger
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.doAsync
import org.json.JSONArray
import org.json.JSONObject
import app.util.BackgroundTasks
import app.util.runAsync

object ApiClient {

    /** The object itself, as Java callers and the ApiHelper alias reach it. */
    @JvmField
    val instance: ApiClient = this

    /**
     * Cache filled lazily by loadServerListJson from the server config file; internal, so other
     * code in the module can set or clear it.
     */
    internal var serverListJson: String? = null
    /**
     * The latest domain refresh coroutine; refreshDomains starts a new one only when this is null
     * or completed.
     */
    private var refreshJob: Job? = null
    /**
     * Base headers that buildHeaders copies into every header map; filled once in init and not
     * changed afterwards in this object.
     */
    private val commonHeaders = HashMap<String, String>()

    /**
     * Runs on first access to the object, so VpnApp.instance and the device id must be available
     * before any ApiClient member is touched.
     */
    init {
        commonHeaders["app-ver"] = VpnApp.instance.versionName
        commonHeaders["package"] = VpnApp.appContext.packageName
        commonHeaders["os"] = ApiConfig.osName()
        commonHeaders["device"] = MainConfig.getInstance().getDeviceId()
    }

    /**
     * True while requestToken has a request in flight, so concurrent callers skip the network call
     * and get null; refreshAccount clears it.
     */
    @Volatile
    private var tokenFetching = AtomicBoolean(false)

    /**
     * Set by the first startSession so later calls do nothing; refreshDomains puts it back to
     * false when there is no network.
     */
    @Volatile
    internal var sessionStarted = AtomicBoolean(false)

    /**
     * After this the stored token is gone, so the next buildAuthHeaders call requests a new one.
     */
    fun clearLoginState() {
        app.account.MainConfig.getInstance().putBoolean("has_logined", false)
        app.account.MainConfig.getInstance().putString("vip_level", "free")
        ProfileConfig.getInstance().putString("token", null)
    }

    fun scheduleSettingsSync() {
        runAsync(block = BackgroundTasks.settingsSyncTask)
    }

    fun scheduleLinkSync() {
        runAsync(block = BackgroundTasks.linkSyncTask)
    }

    fun scheduleIpLookup() {
        runAsync(block = BackgroundTasks.ipLookupTask)
    }

    /**
     * Country falls back to the device locale when realCountry is empty; the map then goes to
     * buildHeaders as its extras, so caller extras override country, vip level, Accept-Language
     * and the common headers alike.
     */
    fun buildRequestHeaders(extras: HashMap<String, String>? = null): HashMap<String, String> {
        val headers = HashMap<String, String>()
        var country = CountryHelper.realCountry()
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().country
        }
        headers["Country"] = country
        headers["vip-level"] = app.account.MainConfig.getInstance().preferences.getString("vip_level", "free")!!
        if (extras != null) {
            headers.putAll(extras)
        }
        return buildHeaders(headers)
    }

    /**
     * Looks up the token, and requests one inline when none is stored, even with skipToken set;
     * skipToken only keeps token and Authorization out of the map.
     */
    fun buildAuthHeaders(skipToken: Boolean = false, extras: HashMap<String, String>? = null): HashMap<String, String> {
        val headers = HashMap<String, String>()
        var country = CountryHelper.realCountry()
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().country
        }
        headers["Country"] = country
        headers["vip-level"] = app.account.MainConfig.getInstance().preferences.getString("vip_level", "free")!!
        var token = ProfileConfig.getInstance().getToken()
        if (token.isNullOrEmpty()) {
            // requestToken calls this method with skipToken true; that inner call finds
            // tokenFetching already set, gets null and uses "", which is never sent because the
            // token is skipped.
            token = requestToken()
        }
        if (token == null) {
            token = ""
        }
        if (!skipToken) {
            headers["token"] = token
            headers["Authorization"] = "Bearer $token"
        }
        headers["Content-Type"] = "application/json"
        // A fresh random UUID per call; encryptPayload derives the key from it, so a body must be
        // encrypted with the mask of the same header map it is sent with.
        headers["mask"] = UUID.randomUUID().toString()
        if (extras != null) {
            headers.putAll(extras)
        }
        return buildHeaders(headers)
    }

    fun buildHeaders(extras: HashMap<String, String>? = null): HashMap<String, String> {
        // A copy, so callers may change the returned map without touching commonHeaders.
        val headers = HashMap(commonHeaders)
        val lang = MainConfig.getInstance().getCurrentLanguage()
        if (lang != null) {
            headers["Accept-Language"] = lang
        }
        if (extras != null) {
            headers.putAll(extras)
        }
        return headers
    }

    /**
     * Returns the new token, or null when another request is running, the response is not a
     * success or the envelope cannot be parsed; a stored email and vip level are reset first,
     * since a new device token replaces the account session.
     */
    fun requestToken(): String? {
        val deviceId = MainConfig.getInstance().getDeviceId()
        val storedEmail = app.account.MainConfig.getInstance().getUserEmail()
        if (storedEmail != null && storedEmail.isNotEmpty()) {
            app.account.MainConfig.getInstance().putString("user_email", null)
            app.account.MainConfig.getInstance().putString("vip_level", "free")
        }
        val payload = JSONObject()
        payload.put("dev_id", deviceId)
        payload.put("os", "android")
        payload.put("name", "${Build.MANUFACTURER} - ${Build.MODEL}")
        var token: String? = null
        // only one token request at a time
        if (!tokenFetching.getAndSet(true)) {
            // The finally block clears the flag even when the post or getString throws, so one
            // failed request does not block every later one.
            try {
                val headers = buildAuthHeaders(true, null)
                val body = payload.toString()
                val mask = headers["mask"] ?: ""
                val response = ApiHttpClient.companion.instance.post(ApiConfig.tokenUrl(), headers, encryptPayload(body, mask))
                if (response.isSuccess()) {
                    val resultBody = parseResponse(response.body)
                    // getString throws when result has no token key; the exception leaves this
                    // method after the flag is cleared.
                    token = resultBody?.result?.getString("token")
                    if (!token.isNullOrEmpty()) {
                        ProfileConfig.getInstance().putString("token", token)
                    }
                }
            } finally {
                tokenFetching.set(false)
            }
        }
        return token
    }

    // the mask from the sixth character on is the key
    fun encryptPayload(json: String, mask: String): String {
        // With a UUID mask of 36 characters the key is the last 31 characters; a mask under 6
        // characters, such as the empty fallback, sends the body unencrypted.
        if (mask.length < 6) {
            return json
        }
        val key = mask.substring(5)
        val bytes = json.toByteArray(charset("UTF-8"))
        val encrypted = Crypto.encrypt(key, bytes)
        return String(encrypted, charset("UTF-8"))
    }

    /**
     * Null or malformed input yields null; missing fields default to code 0, msg "" and a null
     * result.
     */
    fun parseResponse(json: String?): ResultInfo? {
        return try {
            val root = JSONObject(json)
            ResultInfo(root.optInt("code"), root.optString("msg"), root.optJSONObject("result"))
        } catch (e: Exception) {
            null
        }
    }

    fun parseArrayResponse(json: String?): ResultArrayInfo? {
        return try {
            val root = JSONObject(json)
            ResultArrayInfo(root.optInt("code"), root.optString("msg"), root.optJSONArray("result"))
        } catch (e: Exception) {
            null
        }
    }

    fun isIpAddress(value: String): Boolean {
        val matcher = Pattern.compile("((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))").matcher(value)
        val current = matcher.find()
        Logger.log("domainLog", "ip识别 -> $value  $current")
        return current
    }

    fun startSession() {
        // Only the first caller gets false from getAndSet and goes on to refreshDomains(false).
        synchronized(sessionStarted) {
            if (sessionStarted.getAndSet(true)) {
                return
            }
        }
        refreshDomains(false)
    }

    /**
     * Clears tokenFetching so a later requestToken is not blocked, marks the session started so
     * startSession stays idle, then runs DomainRaceRunner in GlobalScope with action wrapped in
     * AccountResultCallback.
     */
    fun refreshAccount(action: (Int) -> Unit) {
        tokenFetching.set(false)
        val callback = AccountResultCallback(action)
        sessionStarted.set(true)
        GlobalScope.launch { DomainRaceRunner(callback).run(this) }
    }

    fun fetchAnnouncement(action: ((AnnouncementInfo?) -> Unit)?) {
        doAsync(task = AnnouncementTask(action))
    }

    fun fetchText(action: (String?) -> Unit) {
        val handler = CoroutineErrorHandler(CoroutineExceptionHandler.Key)
        GlobalScope.launch(handler, block = ConfigFetcher(action))
    }

    fun fetchTextAsync(action: ((String?) -> Unit)?) {
        doAsync(task = MarqueeTask(action))
    }

    fun loadServerListJson(): String? {
        var serverList = serverListJson
        // An empty read leaves the cache empty, so the file is read again on the next call.
        if (TextUtils.isEmpty(serverList)) {
            serverListJson = FileWriter.read(File(ServerConfig.instance.configPath))
            serverList = serverListJson
        }
        return serverList
    }

    /**
     * Returns remote IPs first, then a fallback list: the cached city list when present, otherwise
     * IPs parsed from the native preset accounts when that string is non-empty, otherwise the
     * fixed presets.
     */
    fun loadIpList(): ArrayList<String> {
        val ips = ArrayList<String>()
        val ipList = RemoteConfigManager.getInstance().remoteConfig.getString("ip_list")
        if (ipList.isEmpty()) {
            ips.clear()
        } else {
            // ip_list must be a JSON object holding an "ip" array whose elements are strings; the
            // cast fails on any other element type.
            val array = JSONObject(ipList).optJSONArray("ip")
            val length = array.length()
            for (i in 0 until length) {
                ips.add(array.get(i) as String)
            }
        }
        app.account.MainConfig.getInstance().isProUser()
        val presets = ArrayList<String>()
        presets.add("203.0.113.11")
        presets.add("203.0.113.12")
        presets.add("203.0.113.13")
        presets.add("203.0.113.14")
        presets.add("203.0.113.15")
        presets.add("203.0.113.16")
        presets.add("203.0.113.17")
        var fallback: List<String> = presets
        val cached = LocationPresenter.parser.pickCityList(false)
        if (cached == null) {
            val accounts = NativeCall.getPresetFreeAccounts()
            if (!TextUtils.isEmpty(accounts)) {
                fallback = InitConfig.parseIPByPreset(accounts)
            }
        } else {
            fallback = cached
        }
        ips.addAll(fallback)
        return ips
    }

    fun checkUpgrade(action: (Boolean, Boolean, UpgradeInfo?) -> Unit) {
        doAsync(task = UpgradeCheckLambda(action))
    }

    fun connectServer(
        target: ConnectionState,
        array: JSONArray? = null,
        action: (Boolean, ConnectionState?, Int, Int, String?) -> Unit
    ) {
        doAsync(task = ConnectServerTask(target, array, action))
    }

    fun requestServer(array: JSONArray?, action: (Boolean, ConnectionState?, Int, Int, String?) -> Unit) {
        doAsync(task = ServerRequestTask(array, action))
    }

    fun refreshStatus(action: ((Boolean) -> Unit)?) {
        // The coroutine only calls delayedCallback with action, so any delay and the Boolean it
        // reports come from that function.
        GlobalScope.launch { delayedCallback(action) }
    }

    /**
     * Unknown names are ignored; a numeric value that fails to parse leaves its stored setting
     * unchanged, as the catch blocks are empty.
     */
    fun applyRemoteSetting(item: JSONObject) {
        val name = item.optString("name") ?: ""
        val value = item.optString("value") ?: ""
        item.optString("version")
        when (name) {
            "incentive_channel" -> ServerListConfig.getInstance().putString("incentive_channel", value)
            "show_whatsapp_index" -> try {
                MainConfig.getInstance().putBoolean("show_whatsapp_tip", value.toInt() == 1)
            } catch (e: Exception) {
            }
            "result_recommend" -> try {
                ServerListConfig.getInstance().putInt("result_recommend_type", value.toInt())
            } catch (e: Exception) {
            }
            "incentive_time_range" -> ServerListConfig.getInstance().putString("video_ad_reward_range", value)
            "gift" -> {
                // Only the exact string "enable" turns the gift on and starts giftTask; any other
                // value turns it off.
                val enabled = value == "enable"
                MainConfig.getInstance().putBoolean("gift_enable", enabled)
                if (enabled) {
                    runAsync(block = BackgroundTasks.giftTask)
                }
            }
            "incentive_present_time" -> try {
                ServerListConfig.getInstance().putInt("incentive_web_present", value.toInt())
            } catch (e: Exception) {
            }
            "guide_show_hours_basic" -> try {
                MainConfig.getInstance().setGuideWithinHours(value.toInt())
            } catch (e: Exception) {
            }
            "speed_measurement" -> {
                // Ratios in (0, 1] show the speed button and store the ratio: "0.5" enables it,
                // while "0", "1.5" or an unparseable value left at -1 hide it and keep the old
                // speed_ratio.
                var ratio = -1.0f
                try {
                    ratio = value.toFloat()
                } catch (e: Exception) {
                }
                if (ratio > 0 && ratio <= 1) {
                    ServerListConfig.getInstance().putBoolean("speed_btn_show", true)
                    ServerListConfig.getInstance().preferences.edit().putFloat("speed_ratio", ratio).apply()
                } else {
                    ServerListConfig.getInstance().putBoolean("speed_btn_show", false)
                }
            }
            "purchase_style_ratio" -> try {
                ServerListConfig.getInstance().putInt("week_include_ratio", value.toInt())
            } catch (e: Exception) {
            }
            "incentive_enable" -> ServerListConfig.getInstance().putBoolean("incentive_enable", "true" == value)
            "incentive_times_per_day" -> try {
                // Stored in CoreConfig properties under "rct" and saved to disk at once; the
                // "incentive_low_left_time" branch below does the same with "rttt".
                val config = CoreConfig.instance
                val times = value.toInt()
                config.properties.setProperty("rct", times.toString())
                config.save()
            } catch (e: Exception) {
            }
            "whatsapp_group_link" -> ProfileConfig.getInstance().putString("whatsapp_group_link", value)
            "incentive_low_left_time" -> try {
                val config = CoreConfig.instance
                val leftTime = value.toInt()
                config.properties.setProperty("rttt", leftTime.toString())
                config.save()
            } catch (e: Exception) {
            }
            // known settings that need no action here
            "incentive_user_type", "ping_admin", "incentive_time_distribution" -> {
            }
        }
    }

    fun uploadFiles(
        uploadParams: HashMap<String, String>,
        uploadFile: HashMap<String, File>,
        action: ((HttpResult) -> Unit)?
    ) {
        runAsync(block = UploadTask(uploadParams, action, uploadFile))
    }

    fun reportInfo(info: HashMap<String, SpeedTestPresenter.IpEntry>, action: (String) -> Unit) {
        // info is not used; action receives an empty string at once, on the caller's thread.
        action("")
    }

    fun refreshDomains(force: Boolean) {
        val logger = Logger
        if (logger.isEnabled()) {
            logger.trace("domainLog")
        }
        val connectivity = DarkmagicApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivity.activeNetworkInfo
        // No refresh starts when offline, so sessionStarted is cleared here to let startSession
        // try again.
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting) {
            // no refresh starts, so the session may start again later
            sessionStarted.set(false)
            return
        }
        val job = refreshJob
        // While a refresh is running a new call returns without effect, so its force flag is
        // dropped.
        if (job != null && !job.isCompleted) {
            return
        }
        refreshJob = GlobalScope.launch { DomainProbeLauncher(force).run(this) }
    }

    fun setDomain(domain: String?) {
    }
}

/** The receiver of the tasks ApiClient runs with doAsync. */
internal typealias ApiAsyncContext = AnkoAsyncContext<ApiClient>
