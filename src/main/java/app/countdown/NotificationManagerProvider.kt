/*
 * Supplies the system NotificationManager through the notification's service, which must be a
 * Context; the !! throws if the system returns none.
 */
package app.countdown

import android.app.NotificationManager
import android.content.Context
import androidx.core.content.ContextCompat
import kotlin.jvm.internal.Lambda

class NotificationManagerProvider(val notification: CountdownNotification) : Lambda<NotificationManager>(0), Function0<NotificationManager> {
        override fun invoke(): NotificationManager {
            return ContextCompat.getSystemService(notification.service as Context, NotificationManager::class.java)!!
        }
    }
