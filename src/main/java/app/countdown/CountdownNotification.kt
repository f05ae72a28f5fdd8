/*
 * Keeps a VPN service's foreground notification, turns it into a live reward countdown, posts a
 * separate reward tip and tracks whether the screen is on. Construction builds one shared
 * notification builder, starts the service in the foreground with it, seeds the screen state from
 * the power manager and registers a receiver for screen broadcasts. Later, each updateCountdown
 * call swaps a custom countdown view into that same builder and posts it again under the same
 * notification id. showTip builds its own notification on the "reward_tip" channel. destroy must
 * be called last, and it undoes the receiver, the callback registration and the foreground state.
 */
package app.countdown

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.PowerManager
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import app.vpn.core.R
import app.config3.CoreConfig
import app.config3.ServiceController
import net.cynoza.createReceiver as broadcastReceiver
import com.vpn.connect.aidl.IVpnServiceCallback
import java.util.Locale

class CountdownNotification(val service: ServiceHost, profileName: String, channel: String) {
    private val nm by lazy {
        // Fetched on first use, which is the first showTip call; the !! throws if the system gives
        // no NotificationManager.
        ContextCompat.getSystemService(service as Context, NotificationManager::class.java)!!
    }
    /**
     * Built on first access rather than during construction.
     */
    val callback: IVpnServiceCallback by lazy(RewardCallbackFactory(this))
    /**
     * destroy unregisters the callback only while this is true, then clears it, so it never
     * unregisters twice.
     */
    var callbackRegistered = false
    /**
     * Null until the first updateCountdown call, which builds it once; later calls only change its
     * content text.
     */
    var countdownViews: RemoteViews? = null
    private val screenReceiver = broadcastReceiver { _, intent ->
        dispatchScreenAction(intent.action)
    }
    /**
     * Starts as true, then init overwrites it with the real state before any broadcast arrives.
     */
    private var screenOn = true
    /**
     * Shared and changed by updateCountdown, so every later startForegroundNotice posts whatever
     * content view was set last.
     */
    private var builder = NotificationCompat.Builder(service as Context, channel)
            .setWhen(0)
            .setColor(Color.parseColor("#607D8B"))
            .setContentTitle(service.getString(R.string.notifi_title))
            .setContentText(service.getString(R.string.notifi_desc, profileName))
            .setContentIntent(ServiceController.configureIntent(service))
            .setSmallIcon(R.mipmap.ic_status_logo)
            .setLargeIcon(BitmapFactory.decodeResource(service.resources, R.mipmap.ic_launcher_round))
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .setOnlyAlertOnce(true)
            .setVibrate(LongArray(1) { 0L })
            .setSound(null)

    init {
        // The host is always a Context; the cast lets the calls below use it as one.
        service as Context
        startForegroundNotice()
        val powerManager = ContextCompat.getSystemService(service, PowerManager::class.java)
        // If the PowerManager is missing, the screen is taken as on; only a non-interactive device
        // seeds ACTION_SCREEN_OFF.
        dispatchScreenAction(if (powerManager != null && !powerManager.isInteractive) Intent.ACTION_SCREEN_OFF
                else Intent.ACTION_SCREEN_ON)
        service.registerReceiver(screenReceiver, IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_ON)
            addAction(Intent.ACTION_SCREEN_OFF)
            // USER_PRESENT is added only below API 26, and it marks the screen as on, the same as
            // SCREEN_ON.
            if (Build.VERSION.SDK_INT < 26) {
                addAction(Intent.ACTION_USER_PRESENT)
            }
        })
    }

    fun isScreenOn() = screenOn

    /**
     * Called by the service when it stops: the screen receiver and the countdown callback are
     * removed, and the foreground notification goes with them.
     */
    fun destroy() {
        (service as Service).unregisterReceiver(screenReceiver)
        // Guarded so that a callback that was never registered is not passed to
        // unregisterCallback.
        if (callbackRegistered) {
            service.data.binder.unregisterCallback(callback)
            callbackRegistered = false
        }
        service.stopForeground(true)
    }

    /**
     * A null or unlisted action falls through the when and leaves screenOn as it was.
     */
    fun dispatchScreenAction(string: String?) {
        when (string) {
            Intent.ACTION_USER_PRESENT -> {
                screenOn = true
            }
            Intent.ACTION_SCREEN_ON -> {
                screenOn = true
            }
            Intent.ACTION_SCREEN_OFF -> {
                screenOn = false
            }
        }
    }

    /**
     * Always uses id 10010, so each call replaces the one foreground notification rather than
     * adding another.
     */
    fun startForegroundNotice() {
        (service as Service).startForeground(10010, builder.build())
    }

    fun updateCountdown(timeRest: Long) {
        val context = service as Context
        // The title and both click intents are set only when the views are first created.
        if (countdownViews == null) {
            countdownViews = RemoteViews(context.packageName, R.layout.layout_notification_countdown)
            countdownViews!!.setTextViewText(R.id.tv_title, service.getString(R.string.notifi_title))
            countdownViews!!.setOnClickPendingIntent(R.id.get_more, ServiceController.rewardAdIntent(service, false))
            countdownViews!!.setOnClickPendingIntent(R.id.root, ServiceController.configureIntent(service))
        }
        val format = service.getString(R.string.reward_rest_total)
        // Milliseconds are cut down to whole seconds, so 1999 ms shows as 1 second.
        val seconds = (timeRest / 1000).toInt()
        // Under an hour shows minutes:seconds, so 125000 ms gives "02:05"; from an hour up it adds
        // hours, so 3725000 ms gives "01:02:05".
        val time = if (seconds < 3600) {
            String.format(Locale.ENGLISH, "%1\$02d:%2\$02d", seconds / 60, seconds % 60)
        } else {
            String.format(Locale.ENGLISH, "%1\$02d:%2\$02d:%3\$02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
        }
        countdownViews!!.setTextViewText(R.id.tv_content, String.format(format, time))
        // The countdown view replaces the builder's plain title and text for this and every later
        // post.
        builder.setCustomContentView(countdownViews)
        startForegroundNotice()

    }


    @SuppressLint("StringFormatMatches")
    fun showTip(context: Context, leftTime: Long, forceNoAd: Boolean) {
        // A fresh view on each call, with the countdown text hidden so only the title and buttons
        // show.
        val views = RemoteViews(context.packageName, R.layout.layout_notification_countdown)
        views.setViewVisibility(R.id.tv_content, View.GONE)
        if (forceNoAd) {
            views.setTextViewText(R.id.tv_title, context.getString(R.string.no_reward_tip))
        } else {
            // Whole minutes, cut down: 150000 ms gives "2".
            views.setTextViewText(R.id.tv_title, context.getString(R.string.reward_notify_tip, (leftTime / 60000).toInt().toString()))
        }

        val config = CoreConfig.instance
        // The get_more button shows only while "rct" is above "rwt"; with both unset the defaults
        // give 10 - 0 > 0, so it shows.
        if (config.getInt("rct", 10) - config.getInt("rwt", 0) > 0) {
            views.setViewVisibility(R.id.get_more, View.VISIBLE)
            views.setOnClickPendingIntent(R.id.get_more, ServiceController.rewardAdIntent(context, forceNoAd))
        } else {
            views.setViewVisibility(R.id.get_more, View.GONE)
        }

        views.setOnClickPendingIntent(R.id.root, ServiceController.configureIntent(context))
        // High priority and auto-cancel, so it stands apart from the silent, minimum-priority
        // countdown.
        val builder = NotificationCompat.Builder(service as Context, "reward_tip")
                .setCustomContentView(views)
                .setCustomBigContentView(views)
                .setSmallIcon(R.mipmap.ic_status_logo)
                .setLargeIcon(BitmapFactory.decodeResource(service.resources, R.mipmap.ic_launcher_round))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentIntent(ServiceController.configureIntent(context))
                .setAutoCancel(true)
        // Id 10011 differs from the foreground id, so the tip never replaces the countdown, but a
        // newer tip replaces an older one.
        nm.notify(10011, builder.build())
    }
}
