package app.api

import android.net.ConnectivityManager
import android.os.Build
import android.text.TextUtils
import app.account.AccountPrefs
import app.config.ApiConfig
import app.data.ConfigPrefs
import app.data.ConnectServerInfo
import app.data.UserPrefs
import app.region.CountryHelper
import app.config.RemoteConfigManager
import app.server.ServerStore
import app.server.model.ServerInfo
import app.settings.DeviceSettings
import app.util.BackgroundTasks
import app.util.InitConfig
import app.util.runAsync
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
import lib.http.HttpResult
import lib.incentive.IncentiveConfig
import lib.util.Crypto
import lib.util.FileDigest
import lib.util.Logger
import org.jetbrains.anko.doAsync
import org.json.JSONArray
import org.json.JSONObject

object ApiClient {

    private var apkSignature: String? = null
    private var refreshJob: Job? = null
    private val commonHeaders = HashMap<String, String>()

    init {
        commonHeaders["app-ver"] = VpnApp.instance.versionName
        commonHeaders["package"] = VpnApp.context.packageName
        commonHeaders["os"] = ApiConfig.osName()
        commonHeaders["device"] = DeviceSettings.get().deviceId()
    }

    @Volatile
    private var tokenFetching = AtomicBoolean(false)

    @Volatile
    private var sessionStarted = AtomicBoolean(false)

    fun clearLoginState() {
        AccountPrefs.get().putBoolean("has_logined", false)
        AccountPrefs.get().setVipLevel("free")
        UserPrefs.get().putString("token", null)
    }

    fun scheduleHeartbeat() {
        runAsync(block = BackgroundTasks.heartbeatTask)
    }

    fun scheduleUpdateCheck() {
        runAsync(block = BackgroundTasks.updateCheckTask)
    }

    fun scheduleStatusCheck() {
        runAsync(block = BackgroundTasks.statusCheckTask)
    }

    fun buildRequestHeaders(extras: HashMap<String, String>? = null): HashMap<String, String> {
        val headers = HashMap<String, String>()
        var country = CountryHelper.realCountry()
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().country
        }
        headers["Country"] = country
        headers["vip-level"] = AccountPrefs.get().prefs.getString("vip_level", "free")!!
        if (extras != null) {
            headers.putAll(extras)
        }
        return buildHeaders(headers)
    }

    fun buildAuthHeaders(skipToken: Boolean = false, extras: HashMap<String, String>? = null): HashMap<String, String> {
        val headers = HashMap<String, String>()
        var country = CountryHelper.realCountry()
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().country
        }
        headers["Country"] = country
        headers["vip-level"] = AccountPrefs.get().prefs.getString("vip_level", "free")!!
        var token = UserPrefs.get().token()
        if (token.isNullOrEmpty()) {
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
        headers["mask"] = UUID.randomUUID().toString()
        if (extras != null) {
            headers.putAll(extras)
        }
        return buildHeaders(headers)
    }

    fun buildHeaders(extras: HashMap<String, String>?): HashMap<String, String> {
        val headers = HashMap(commonHeaders)
        val lang = DeviceSettings.get().language()
        if (lang != null) {
            headers["Accept-Language"] = lang
        }
        if (extras != null) {
            headers.putAll(extras)
        }
        return headers
    }

    fun requestToken(): String? {
        val deviceId = DeviceSettings.get().deviceId()
        val storedEmail = AccountPrefs.get().userEmail()
        if (storedEmail != null && storedEmail.isNotEmpty()) {
            AccountPrefs.get().putString("user_email", null)
            AccountPrefs.get().setVipLevel("free")
        }
        val payload = JSONObject()
        payload.put("dev_id", deviceId)
        payload.put("os", "android")
        payload.put("name", "${Build.MANUFACTURER} - ${Build.MODEL}")
        var token: String? = null
        // only one token request at a time
        if (!tokenFetching.getAndSet(true)) {
            try {
                val headers = buildAuthHeaders(true, null)
                val body = payload.toString()
                val mask = headers["mask"] ?: ""
                val response = HttpProvider.client().post(ApiConfig.tokenUrl(), headers, encryptPayload(body, mask))
                if (response.isSuccess()) {
                    val resultBody = parseResponse(response.body)
                    token = resultBody?.result?.getString("token")
                    if (!token.isNullOrEmpty()) {
                        UserPrefs.get().putString("token", token)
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
        if (mask.length < 6) {
            return json
        }
        val key = mask.substring(5)
        val bytes = json.toByteArray(charset("UTF-8"))
        val encrypted = Crypto.encrypt(key, bytes)
        return String(encrypted, charset("UTF-8"))
    }

    fun parseResponse(json: String): ResultInfo? {
        return try {
            val root = JSONObject(json)
            ResultInfo(root.optInt("code"), root.optString("msg"), root.optJSONObject("result"))
        } catch (e: Exception) {
            null
        }
    }

    fun parseArrayResponse(json: String): ResultArrayInfo? {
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
        synchronized(sessionStarted) {
            if (sessionStarted.getAndSet(true)) {
                return
            }
        }
        refreshDomains(false)
    }

    fun refreshAccount(action: (Int) -> Unit) {
        tokenFetching.set(false)
        val callback = AccountResultCallback(action)
        sessionStarted.set(true)
        GlobalScope.launch(block = AccountRefreshTask(callback))
    }

    fun fetchAnnouncement(action: ((AnnouncementInfo) -> Unit)?) {
        doAsync(task = AnnouncementTask(action))
    }

    fun fetchText(action: (String) -> Unit) {
        val handler = FetchExceptionHandler(CoroutineExceptionHandler.Key)
        GlobalScope.launch(handler, block = FetchTextTask(action))
    }

    fun fetchTextAsync(action: ((String) -> Unit)?) {
        doAsync(task = AsyncTextTask(action))
    }

    fun loadApkSignature(): String? {
        var signature = apkSignature
        if (TextUtils.isEmpty(signature)) {
            apkSignature = FileDigest.digest(File(ApiConfig.apkPath()))
            signature = apkSignature
        }
        return signature
    }

    fun loadIpList(): ArrayList<String> {
        val ips = ArrayList<String>()
        val ipList = RemoteConfigManager.get().holder.remoteConfig.getString("ip_list")
        if (ipList.isEmpty()) {
            ips.clear()
        } else {
            val array = JSONObject(ipList).optJSONArray("ip")
            val length = array.length()
            for (i in 0 until length) {
                ips.add(array.get(i) as String)
            }
        }
        AccountPrefs.get().isVip()
        val presets = ArrayList<String>()
        presets.add("203.0.113.11")
        presets.add("203.0.113.12")
        presets.add("203.0.113.13")
        presets.add("203.0.113.14")
        presets.add("203.0.113.15")
        presets.add("203.0.113.16")
        presets.add("203.0.113.17")
        var fallback: List<String> = presets
        val cached = ServerStore.cachedIps(false)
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
        connectSInfo: ConnectServerInfo,
        array: JSONArray? = null,
        action: (Boolean, ConnectServerInfo, Int, Int, String) -> Unit
    ) {
        doAsync(task = ConnectServerTask(connectSInfo, array, action))
    }

    fun requestServer(array: JSONArray?, action: (Boolean, ConnectServerInfo, Int, Int, String) -> Unit) {
        doAsync(task = ServerRequestTask(array, action))
    }

    fun refreshStatus(action: ((Boolean) -> Unit)?) {
        GlobalScope.launch(block = StatusRefreshTask(action))
    }

    fun applyRemoteSetting(item: JSONObject) {
        val name = item.optString("name") ?: ""
        val value = item.optString("value") ?: ""
        item.optString("version")
        when (name) {
            "incentive_channel" -> ConfigPrefs.get().putString("incentive_channel", value)
            "show_whatsapp_index" -> try {
                DeviceSettings.get().putBoolean("show_whatsapp_tip", value.toInt() == 1)
            } catch (e: Exception) {
            }
            "result_recommend" -> try {
                ConfigPrefs.get().putInt("result_recommend_type", value.toInt())
            } catch (e: Exception) {
            }
            "incentive_time_range" -> ConfigPrefs.get().putString("video_ad_reward_range", value)
            "gift" -> {
                val enabled = value == "enable"
                DeviceSettings.get().putBoolean("gift_enable", enabled)
                if (enabled) {
                    runAsync(block = BackgroundTasks.giftTask)
                }
            }
            "incentive_present_time" -> try {
                ConfigPrefs.get().putInt("incentive_web_present", value.toInt())
            } catch (e: Exception) {
            }
            "guide_show_hours_basic" -> try {
                DeviceSettings.get().setGuideShowHours(value.toInt())
            } catch (e: Exception) {
            }
            "speed_measurement" -> {
                var ratio = -1.0f
                try {
                    ratio = value.toFloat()
                } catch (e: Exception) {
                }
                if (ratio > 0 && ratio <= 1) {
                    ConfigPrefs.get().putBoolean("speed_btn_show", true)
                    ConfigPrefs.get().prefs.edit().putFloat("speed_ratio", ratio).apply()
                } else {
                    ConfigPrefs.get().putBoolean("speed_btn_show", false)
                }
            }
            "purchase_style_ratio" -> try {
                ConfigPrefs.get().putInt("week_include_ratio", value.toInt())
            } catch (e: Exception) {
            }
            "incentive_enable" -> ConfigPrefs.get().putBoolean("incentive_enable", "true" == value)
            "incentive_times_per_day" -> try {
                val config = IncentiveConfig.get()
                val times = value.toInt()
                config.properties.setProperty("rct", times.toString())
                config.save()
            } catch (e: Exception) {
            }
            "whatsapp_group_link" -> UserPrefs.get().putString("whatsapp_group_link", value)
            "incentive_low_left_time" -> try {
                val config = IncentiveConfig.get()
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

    fun reportInfo(info: HashMap<String, ServerInfo.Node>, action: (String) -> Unit) {
        action("")
    }

    fun refreshDomains(force: Boolean) {
        val logger = Logger
        if (logger.isEnabled()) {
            logger.trace("domainLog")
        }
        val connectivity = DarkmagicApplication.context.getSystemService("connectivity") as ConnectivityManager
        val activeNetworkInfo = connectivity.activeNetworkInfo
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting) {
            return
        }
        val job = refreshJob
        if (job != null && !job.isCompleted) {
            return
        }
        refreshJob = GlobalScope.launch(block = DomainRefreshTask(force))
    }

    fun setDomain(domain: String?) {
    }
}
