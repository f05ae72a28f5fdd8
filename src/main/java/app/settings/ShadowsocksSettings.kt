package app.settings

import android.content.Context
import app.config3.ServiceController
import java.io.File
import java.io.IOException

/**
 * The VPN core's one-time install step: copies the ACL files bundled under assets/acl to the
 * no-backup files, once per installed version of the app.
 */
object ShadowsocksSettings {
    private val prefs get() = ServiceController.app.getSharedPreferences("shadowsocks_settings", Context.MODE_PRIVATE)
    private val updateTime get() = ServiceController.app.packageManager.getPackageInfo(ServiceController.app.packageName, 0).lastUpdateTime

    val isInstalled: Boolean get() = prefs.getLong("asset_update_time", -1) == updateTime

    fun install() {
        val assets = ServiceController.app.assets
        try {
            for (file in assets.list("acl") ?: emptyArray()) assets.open("acl/$file").use { input ->
                File(ServiceController.app.noBackupFilesDir, file).outputStream().use { input.copyTo(it) }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        prefs.edit().putLong("asset_update_time", updateTime).apply()
    }
}
