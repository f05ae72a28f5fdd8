package core.log

import android.util.Log
import com.android.vpn.base.VpnApp
import java.io.File

/**
 * The app's logger: tagged lines go to logcat while the app's debug switch is on, and the log
 * folders live here. [getDomain] holds the proxy and crash logs (StatisticFilter writes
 * `proxy_<day>.log` there through StorageDirectories.baseDirectory), [getAnalyticsDomain] the
 * analytics logs.
 */
object DomainLogger {

    fun isEnabled(): Boolean = VpnApp.instance.isDebug()

    fun getTag(name: String): String = name

    fun log(tag: String, msg: String = "") {
        if (isEnabled()) {
            Log.d(tag, msg)
        }
    }

    fun getFilesDirectory(): String = VpnApp.appContext.filesDir.absolutePath

    fun getDomain(): String = getFilesDirectory() + File.separator + "log"

    fun getAnalyticsDomain(): String = getFilesDirectory() + File.separator + "analytics"

    // The same logger and members under the other names callers use.
    val logger: DomainLogger get() = this

    val instance: DomainLogger get() = this

    fun isDebug(): Boolean = isEnabled()

    fun d(tag: String, msg: String) = log(tag, msg)

    fun report(tag: String) = log(tag)

    fun clear(tag: String) = log(tag)

    fun trace(tag: String) = log(tag)

    fun getLogDir(): String = getDomain()

    fun getBaseDirectory(): String = getDomain()
}
