package app.util

import unnamed.ConfigSyncTask

/**
 * The sync jobs ApiClient schedules: the settings sync (which then schedules the link sync and the IP
 * lookup), the purchase/download links, the IP lookup and the gift config.
 */
object BackgroundTasks {

    val settingsSyncTask: () -> Unit = ConfigSyncTask.INSTANCE_SETTINGS

    val linkSyncTask: () -> Unit = ConfigSyncTask.INSTANCE_PURCHASE

    val ipLookupTask: () -> Unit = ConfigSyncTask.INSTANCE_IP_LOOKUP

    val giftTask: () -> Unit = ConfigSyncTask.INSTANCE_CONFIG
}
