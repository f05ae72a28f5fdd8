/*
 * Holds process-wide state for the VPN service: the Application, the profile file, intent
 * factories and a started flag. init must run before anything reads app, profileFile or the intent
 * factories, because those are lateinit. It stores them, installs settings when needed and
 * registers notification channels on Android O and later. saveProfile encodes a Profile as
 * delimited Base64 text in p.rec, and getProfile reads it back through Profile.parse.
 * startBackgroundService consults and resets the shared started flag.
 */
package app.config3

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Base64
import androidx.core.content.ContextCompat
import app.settings.ShadowsocksSettings
import app.vpn.bridge.getServiceClass
import com.vpn.connect.bg.BaseService
import com.vpn.connect.utils.DeviceStorageApp
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.reflect.KClass
import unnamed.FastOpenSupportCheck

object ServiceController {

    // The same object under the names callers use.
    @JvmField
    val instance: ServiceController = this

    fun getInstance(): ServiceController = this

    /** The started flag, which the connect test reads as its cancel flag. */
    fun cancelFlag(): AtomicBoolean = started

    fun currentServer() = getProfile()

    /**
     * Below API 24 the Application itself is used; otherwise a DeviceStorageApp wrapping it.
     */
    val deviceStorage by lazy { if (Build.VERSION.SDK_INT < 24) app else DeviceStorageApp(app) }
    val hasArc0: Boolean by lazy(FastOpenSupportCheck.INSTANCE_ARC)
    /**
     * Computed when the object initializes, so reading it forces the hasArc0 check. It binds all
     * interfaces when that check holds, otherwise loopback only.
     */
    val localAddress = if (hasArc0) "0.0.0.0" else "127.0.0.1"
    var started = AtomicBoolean()

    lateinit var app: Application
    lateinit var configureIntent: (Context) -> PendingIntent
    lateinit var rewardAdIntent: (Context, Boolean) -> PendingIntent // context, is_run_out
    lateinit var profileFile: File
    var state = BaseService.State.Idle

    fun startBackgroundService() {
        // getAndSet both tests and clears the flag. From false the service starts. From true it
        // only resets to false and starts nothing, so a second call would start it.
        if (!started.getAndSet(false)) {
            ContextCompat.startForegroundService(app, Intent(app, getServiceClass()))
        }
    }

    fun saveProfile(p: Profile?) {
        p?.let {
            val joined = it.host + "*/*" +
                    it.password + "*/*" +
                    it.method + "*/*" +
                    it.name + "*/*" +
                    it.plugin + "*/*" +
                    it.pluginOptions + "*/*" +
                    it.route + "*/*" +
                    (if (it.proxyApps) 1 else 0) + "*/*" +
                    (if (it.bypass) 1 else 0) + "*/*" +
                    (if (it.udpDns) 1 else 0) + "*/*" +
                    (if (it.ipv6) 1 else 0) + "*/*" +
                    (if (it.tfo) 1 else 0) + "*/*" +
                    it.token + "*/*" +
                    it.port

            val bs = joined.toByteArray()
            // URL-safe alphabet with no padding or line breaks; writeText replaces the whole file,
            // and a null profile writes nothing.
            val strb64 = String(Base64.encode(bs, Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE))
            profileFile.writeText(strb64)
        }
    }

    /**
     * readText throws if p.rec has not been written yet.
     */
    fun getProfile() = Profile.parse(profileFile.readText())

    fun init(app: Application, configClass: KClass<*>) {
        ServiceController.app = app
        profileFile = NoBackupFiles.getNoBackupFile("p.rec")
        // REORDER_TO_FRONT brings an existing activity instance forward instead of stacking a new
        // one.
        configureIntent = { PendingIntent.getActivity(it, 0,
                Intent(it, configClass.java).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT), PendingIntent.FLAG_IMMUTABLE)
        }
        // The request code tells the two is_run_out values apart, so each keeps its own extra.
        rewardAdIntent = { context, is_run_out ->
            PendingIntent.getActivity(context, if (is_run_out) 1 else 0,
                    Intent(context, configClass.java).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                            .setAction("vpn.free.unblock.proxy.vpn.LOAD_AD")
                            .putExtra("is_run_out", is_run_out), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }

        // Settings are installed only on the first init where they are missing.
        if (!ShadowsocksSettings.isInstalled) ShadowsocksSettings.install()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val nm = ContextCompat.getSystemService(app, NotificationManager::class.java)!!
            val channels = listOf(
                    // Background Service
                    NotificationChannel("service-vpn", "VPN Service", NotificationManager.IMPORTANCE_LOW).apply {
                        enableLights(false)
                        enableVibration(false)
                        setVibrationPattern(LongArray(1))
                        setSound(null, null)
                    },
                    // Reward Ads
                    NotificationChannel("reward_tip", "Reward Tip", NotificationManager.IMPORTANCE_HIGH).apply {
                        enableLights(true)
                        enableVibration(true)
                    })
            nm.createNotificationChannels(channels)
            // Removes any existing channel with id service-nat after the two current channels are
            // registered.
            nm.deleteNotificationChannel("service-nat")
        }
    }

    /**
     * The broadcast carries no extras, so receivers tell the outcome apart only by action.
     */
    fun broadcastState(error: Boolean = false) {
        app.sendBroadcast(if (error) Intent("com.github.shadowsocks.ERROR") else Intent("com.github.shadowsocks.CLOSE"))
    }
}
