/*
 * Drives the API client end to end under Robolectric against a stub server, then reads back what
 * the stub wrote under target/stub-server: issued tokens and feedback folders. The app also keeps
 * its own proxy_ request log. Tests either start the app with AppHost.openMain or call ApiClient
 * directly. Because answers arrive on other threads, they poll with await until a callback has
 * filled a local variable or a store key has changed. Results are checked in three places: the
 * callback arguments, the process-wide preference stores, and the stub's files. Many tests
 * therefore first blank the keys they later assert on.
 */
package app.api

import android.telephony.TelephonyManager
import app.analytics.FirebaseEventTracker
import app.analytics.StorageDirectories
import app.config2.ConnectionState
import app.config2.ProfileConfig
import app.config2.ServerListConfig
import app.config3.CoreConfig
import app.config3.ServiceController
import app.device.MainConfig
import app.network.http.HttpResponse
import app.server.ServerConfig
import com.android.vpn.connect.api.entity.AnnouncementInfo
import com.android.vpn.connect.api.entity.UpgradeInfo
import host.AppHost
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.AnnouncementCallback
import java.io.File
import java.net.NetworkInterface
import java.security.MessageDigest
import java.util.UUID

/**
 * The API client against the stub server (stubs/server) on 127.0.0.1:8443: token, domain race, server list,
 * connect, update, settings, IP lookup, feedback upload, request log and error answers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ApiClientTest {
    /**
     * Where the stub server keeps tokens.txt and the feedback folders, resolved against the
     * process working directory.
     */
    private val stubDir = File("target/stub-server").absoluteFile
    /**
     * A getter, so each use asks MainConfig.getInstance() again instead of holding one instance
     * for the whole test.
     */
    private val main get() = MainConfig.getInstance()
    private val host = AppHost() // names the active network, as Android does

    /**
     * Polls done for up to 60 s through the host and fails with the message if it never turns
     * true; used wherever a callback answers asynchronously.
     */
    private fun await(done: () -> Boolean) = assertTrue("condition not met in time", host.waitFor(60_000, done))

    /**
     * Runs a connect-style call and returns its five callback arguments as a list (ok, state, HTTP
     * code, API code, message), so tests can destructure only the first few.
     */
    private fun connectResult(call: ((Boolean, ConnectionState?, Int, Int, String?) -> Unit) -> Unit): List<Any?> {
        var got: List<Any?>? = null
        call { ok, state, http, code, msg -> got = listOf(ok, state, http, code, msg) }
        // The callback may run on another thread; once await passes, got is set and got!! cannot
        // throw.
        await { got != null }
        return got!!
    }

    @Test
    fun firstRunFetchesToken() {
        // Clearing the token makes openMain request a new one; the stub's tokens.txt must then
        // list the token the app stored.
        ProfileConfig.getInstance().putString("token", null)
        host.openMain()
        val token = ProfileConfig.getInstance().getToken()
        assertFalse(token.isNullOrEmpty())
        assertTrue(File(stubDir, "tokens.txt").readLines().contains(token))
    }

    @Test
    fun domainRaceStoresLastAvailableDomain() {
        // With no saved domain, the start runs the domain race; the stub's address is expected to
        // win and also becomes ServerConfig's host.
        main.putString("last_available_domain", null)
        host.openMain()
        assertEquals("127.0.0.1:8443", main.getString("last_available_domain", null))
        assertEquals("127.0.0.1:8443", ServerConfig.instance.host)
    }

    @Test
    fun adminCheckOfStartSessionPicksTheAnsweringHost() {
        main.putString("last_available_domain", null)
        ApiClient.startSession()
        await { main.getString("last_available_domain", null) != null }
        assertEquals("127.0.0.1:8443", main.getString("last_available_domain", null))
        // sessionStarted stays set while the session runs; waiting for it to clear means the
        // session has finished before the test ends.
        await { !ApiClient.sessionStarted.get() }
    }

    @Test
    fun serverListIsFetchedAndCachedForTenMinutes() {
        // An expiry of zero marks the cached list as stale, so the first fetch asks the server.
        ProfileConfig.getInstance().putLong("server_expire_time", 0L)
        var json: String? = null
        ApiClient.fetchText { json = it }
        await { json != null }
        val list = JSONObject(json!!)
        assertTrue(list.getJSONArray("free").length() > 0 && list.has("all") && list.has("special"))
        assertEquals(json, File(ServerConfig.instance.configPath).readText())
        assertEquals(json, ApiClient.loadServerListJson())
        // The cache lasts ten minutes, 600 000 ms from the fetch, so the time left must lie
        // between 590 000 and 600 000 ms, allowing 10 s between the store and this check.
        val expires = ProfileConfig.getInstance().getLong("server_expire_time", 0L) - System.currentTimeMillis()
        assertTrue(expires in 590_000..600_000)

        // within the ten minutes the copy is served without asking the server (no new log entry)
        val log = proxyLog()
        // Splitting on the list URL counts its mentions: n mentions give n + 1 pieces, so an equal
        // count after the second fetch means no new request was logged.
        val asked = log.readText().split(ServerConfig.instance.serverListUrl).size
        var again: String? = null
        ApiClient.fetchText { again = it }
        await { again != null }
        assertEquals(json, again)
        assertEquals(asked, log.readText().split(ServerConfig.instance.serverListUrl).size)
    }

    @Test
    fun connectSavesTheProfileWithItsPort() {
        val target = ConnectionState().apply { name = "jp-tokyo"; region = "Tokyo" }
        val (ok, state, http, code) = connectResult { ApiClient.connectServer(target, null, it) }
        // Success is ok true, HTTP 200 and API code 0.
        assertEquals(listOf(true, 200, 0), listOf(ok, http, code))
        assertEquals("jp-tokyo", (state as ConnectionState).name)
        val profile = ServiceController.instance.getProfile()!!
        assertEquals("127.0.0.5", profile.host)
        assertEquals(8388, profile.port)
        assertEquals("stub-jp-tokyo", profile.password)
        assertEquals("aes-256-cfb", profile.method)
        // The token field holds the server address, the same value as host.
        assertEquals("127.0.0.5", profile.token)
        // The connect answer also sets the heartbeat frequency, expected to be 60.
        assertEquals(60, ProfileConfig.getInstance().getInt("heartbeat_frequency", 0))
    }

    @Test
    fun smartConnectSkipsTheServersAlreadyTried() {
        val first = connectResult { ApiClient.requestServer(JSONArray(listOf("127.0.0.2")), it) }
        assertEquals(true, first[0])
        assertEquals("127.0.0.3", (first[1] as ConnectionState).token)
        val second = connectResult { ApiClient.requestServer(JSONArray(listOf("127.0.0.2", "127.0.0.3")), it) }
        assertEquals("127.0.0.5", (second[1] as ConnectionState).token)
        // requestServer also saves the chosen server as the profile.
        assertEquals("127.0.0.5", ServiceController.instance.getProfile()!!.host)
    }

    @Test
    fun updateCheckReportsTheLatestVersion() {
        var got: List<Any?>? = null
        ApiClient.checkUpgrade { ok, newest, info -> got = listOf(ok, newest, info) }
        await { got != null }
        assertEquals(true, got!![0])
        // newest is true because the app's version equals the server's latest, 1.0.
        assertEquals(true, got!![1]) // the app is 1.0, the server's latest
        assertEquals("1.0", (got!![2] as UpgradeInfo).latestVersion)
    }

    @Test
    fun settingsSyncWritesTheStores() {
        val servers = ServerListConfig.getInstance()
        // Blanking these keys first means the equality checks below can only pass if this start's
        // settings sync wrote them.
        for (key in listOf("incentive_channel", "speed_btn_show", "week_include_ratio", "video_ad_reward_range")) servers.putString(key, null)
        main.putBoolean("gift_enable", false)
        ProfileConfig.getInstance().putString("whatsapp_group_link", null)
        host.openMain()
        // jump_to_pay is awaited as the sign that the sync has run; the other keys are then read
        // without waiting.
        await { ProfileConfig.getInstance().getString("jump_to_pay", null) != null }
        assertEquals("admob", servers.getString("incentive_channel", null))
        assertTrue(servers.getBoolean("speed_btn_show", false))
        // speed_ratio is read as a float straight from the underlying preferences.
        assertEquals(0.5f, servers.preferences.getFloat("speed_ratio", 0f))
        assertEquals(50, servers.getInt("week_include_ratio", 0))
        assertEquals("30-60", servers.getString("video_ad_reward_range", null))
        assertEquals(24, main.getInt("show_guide_within_hours", 0))
        assertTrue(main.getBoolean("gift_enable", false))
        assertEquals("http://127.0.0.1/group", ProfileConfig.getInstance().getString("whatsapp_group_link", null))
        // rct and rttt are written to CoreConfig, a different store from the other settings.
        assertEquals(10, CoreConfig.instance.getInt("rct", 0))
        assertEquals(900, CoreConfig.instance.getInt("rttt", 0))
        assertEquals("http://127.0.0.1/purchase", ProfileConfig.getInstance().getString("jump_to_pay", null))
    }

    @Test
    fun ipLookupStoresCountryAndIp() {
        // The in-memory holder and the stored keys are both blanked, so the stored country and IP
        // can only come from this start's lookup.
        FirebaseEventTracker.adminQueryHolder.setCountryCode("")
        FirebaseEventTracker.adminQueryHolder.setIp("")
        main.putString("admin_query_country_code", null)
        main.putString("admin_query_ip", null)
        host.openMain()
        await { main.getString("admin_query_ip", null) != null }
        assertEquals("US", main.getString("admin_query_country_code", null))
        assertEquals("127.0.0.1", main.getString("admin_query_ip", null))
    }

    @Test
    fun feedbackUploadReachesTheServerWithItsFile() {
        // Uploads need a token; one is requested only if none is stored.
        if (ProfileConfig.getInstance().getToken().isNullOrEmpty()) ApiClient.requestToken()
        // A random mark lets the test find its own upload among feedback folders left by other
        // runs.
        val mark = UUID.randomUUID().toString()
        val log = File(host.app.cacheDir, "feedback.log").apply { writeText("log line $mark") }
        var response: HttpResponse? = null
        ApiClient.uploadFiles(hashMapOf("feedback_content" to "slow $mark"), hashMapOf("named0" to log)) { response = it }
        await { response != null }
        assertTrue(response!!.errorMessage, response!!.isSuccess)
        // single fails unless exactly one folder's fields.txt contains the mark.
        val dir = File(stubDir, "feedback").listFiles()!!.single { File(it, "fields.txt").readText().contains(mark) }
        assertTrue(File(dir, "fields.txt").readText().contains("feedback_os=android"))
        // The uploaded file is expected under the name "<field>-<original file name>".
        assertEquals("log line $mark", File(dir, "named0-feedback.log").readText())
    }

    @Test
    fun eachRequestIsLogged() {
        // Old proxy_ logs are deleted, so the log read after openMain can only be this start's.
        File(StorageDirectories.baseDirectory).listFiles { f -> f.name.startsWith("proxy_") }?.forEach { it.delete() }
        host.openMain()
        val log = proxyLog()
        assertTrue(log.name.matches(Regex("proxy_\\d{4}_\\d{2}_\\d{2}\\.log")))
        val text = log.readText()
        assertTrue(text.contains(ServerConfig.instance.getSettingUrl()))
        assertTrue(text.contains(ServerConfig.instance.getUpdateUrl()))
    }

    @Test
    fun unauthorizedAnswerClearsTheLogin() {
        // A token the stub never issued makes it answer 401.
        ProfileConfig.getInstance().putString("token", "not-issued")
        app.account.MainConfig.getInstance().putBoolean("has_logined", true)
        val target = ConnectionState().apply { name = "jp-tokyo" }
        val (ok, _, http) = connectResult { ApiClient.connectServer(target, null, it) }
        // The 401 clears the token and the logged-in flag; that flag lives in
        // app.account.MainConfig, a different class from the app.device.MainConfig used elsewhere
        // here.
        assertEquals(listOf(false, 401), listOf(ok, http))
        assertTrue(ProfileConfig.getInstance().getToken().isNullOrEmpty())
        assertFalse(app.account.MainConfig.getInstance().getBoolean("has_logined", true))
    }

    // ---- rules and error paths ----

    @Test
    fun malformedOrFailedAnswersGiveNoResult() {
        // Non-JSON text and null both parse to null instead of throwing.
        assertNull(ApiClient.parseResponse("<html>busy</html>"))
        assertNull(ApiClient.parseArrayResponse(null))
        // an unparsable announcement reaches the caller as null
        var got: AnnouncementInfo? = AnnouncementInfo()
        val task = AnnouncementTask { got = it }
        // A 200 answer whose body is not JSON, fed straight to the callback with ApiClient as its
        // receiver; the result is checked immediately afterwards.
        AnnouncementCallback(1, task, HttpResponse(response(200, "not json"))).invoke(ApiClient)
        assertNull(got)
        // an unknown endpoint: the server's 404 envelope, unmasked
        val missing = ApiHttpClient.companion.instance.get(ServerConfig.instance.buildUrl("no-such-endpoint"), ApiClient.buildHeaders())
        assertFalse(missing.isSuccess)
        assertEquals(404, missing.httpCode)
        assertEquals(404, ApiClient.parseResponse(missing.body)!!.code)
    }

    @Test
    fun feedbackWithoutTokenAnswersFailure() {
        ProfileConfig.getInstance().putString("token", null)
        var response: HttpResponse? = null
        // With no token, the upload answers failure with the message "'token' is invalid".
        ApiClient.uploadFiles(hashMapOf("feedback_content" to "x"), HashMap()) { response = it }
        await { response != null }
        assertFalse(response!!.isSuccess)
        assertEquals("'token' is invalid", response!!.errorMessage)
    }

    @Test
    fun deviceIdIsBuiltFromThePermittedPhoneId() {
        // With READ_PHONE_STATE granted, the expected id is the lowercase hex MD5 of the phone id
        // followed by the wlan0 MAC in lowercase hex, or of the phone id alone when there is no
        // wlan0 (MD5 of "phone-1").
        shadowOf(host.app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE)
        shadowOf(host.app.getSystemService(TelephonyManager::class.java)).setDeviceId("phone-1")
        val mac = NetworkInterface.getByName("wlan0")?.hardwareAddress?.joinToString("") { "%02x".format(it) } ?: ""
        val md5 = MessageDigest.getInstance("MD5").digest("phone-1$mac".toByteArray()).joinToString("") { "%02x".format(it) }
        // Both stored copies, the preference and the device_id file, are removed so that
        // getDeviceId has to build the id again.
        main.putString("device_id", null) // the app's start already made one
        File(host.app.filesDir, "device_id").delete()
        assertEquals(md5, main.getDeviceId())
    }

    /**
     * The most recently modified proxy_ log; throws if there is none.
     */
    private fun proxyLog(): File =
        File(StorageDirectories.baseDirectory).listFiles { f -> f.name.startsWith("proxy_") }!!.maxByOrNull { it.lastModified() }!!

    /**
     * An OkHttp Response with the given code and body; the message is "OK" whatever the code, and
     * the request URL only satisfies the builder.
     */
    private fun response(code: Int, body: String): Response =
        Response.Builder().request(Request.Builder().url("https://127.0.0.1:8443/").build())
            .protocol(Protocol.HTTP_1_1).code(code).message("OK").body(ResponseBody.create(null, body)).build()
}
