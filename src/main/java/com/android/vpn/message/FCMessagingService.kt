/*
 * Turns incoming Firebase messages that carry a notification payload into a local notification
 * that opens MainActivity when tapped. Title and body come from the payload, with fixed fallbacks
 * when either is missing. The notification goes to the default channel named in resources.
 */
package com.android.vpn.message

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.android.vpn.home.ui.MainActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.rabbitvpn.vpn.R

class FCMessagingService : FirebaseMessagingService() {

  override fun onNewToken(token: String) {
  }

  override fun onMessageReceived(message: RemoteMessage) {
    // Messages without a notification part, such as data-only ones, end here and show nothing.
    val remoteNotification = message.notification ?: return
    message.data
    val from = message.from
    val intent = Intent(this /* Context */, MainActivity::class.java).apply {
      if (from != null) {
        putExtra("notify_from", from)
      }
      // Brings an existing MainActivity to the front instead of stacking a new one, with the
      // sender in notify_from when known.
      addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
    }
    // With request code 0 and FLAG_UPDATE_CURRENT, each message overwrites the extras of the same
    // pending intent. FLAG_IMMUTABLE is required from Android 12 on.
    val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

    val title = remoteNotification.title ?: "Rabbit VPN Remote"
    val messageBody: String = remoteNotification.body ?: "Click For More"
    val channelId = getString(R.string.default_notification_channel_id)
    val channelName = getString(R.string.default_notification_channel_name)
    val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
    val notificationBuilder = NotificationCompat.Builder(this, channelId)
        .setSmallIcon(R.mipmap.ic_status_logo)
        .setContentTitle(title)
        .setContentText(messageBody)
        .setAutoCancel(true)
        .setSound(defaultSoundUri)
        .setContentIntent(pendingIntent)

    val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    // Since android Oreo notification channel is needed.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // Creating a channel whose id already exists leaves its importance unchanged, so running
      // this for every message keeps user-chosen settings.
      notificationManager.createNotificationChannel(NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT))
    }

    // The fixed id 0 makes each new notification replace the previous one rather than add another.
    notificationManager.notify(0, notificationBuilder.build())
  }
}
