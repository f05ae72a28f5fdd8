package app.util

import unnamed.ConfigSyncTask

/**
 * The sync jobs ApiClient schedules: the settings sync (which then schedules the update and status
 * checks), the purchase/download URLs, the IP lookup and the gift config.
 */
object BackgroundTasks {

    val heartbeatTask: () -> Unit = ConfigSyncTask.INSTANCE_ANNOUNCEMENTS

    val updateCheckTask: () -> Unit = ConfigSyncTask.INSTANCE_PURCHASE

    val statusCheckTask: () -> Unit = ConfigSyncTask.INSTANCE_DETAILS

    val giftTask: () -> Unit = ConfigSyncTask.INSTANCE_CONFIG
}
