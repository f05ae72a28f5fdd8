/*
 * Mirrors a Properties set in the file temp/log.ini under the app's files directory. The single
 * instance is created lazily under a lock and loads the file once on construction. load clears the
 * set and reads the file again, and save writes the whole set back. setRts and getInt each make a
 * full round trip through the file.
 */
package app.config3

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Properties

class CoreConfig {

    companion object {
        @JvmStatic
        val instance: CoreConfig by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CoreConfig() }
    }

    val properties = Properties()

    /**
     * Each read creates the directory and an empty file when they are absent, so a first-run load
     * finds a file to open.
     */
    val logFile: File
        get() {
            val dirPath = ServiceController.app.filesDir.toString() + "/temp"
            val logDir = File(dirPath)
            if (!logDir.exists()) {
                logDir.mkdirs()
            }
            val lodFile = File(dirPath, "log.ini")
            if (!lodFile.exists()) {
                lodFile.createNewFile()
            }
            return lodFile
        }

    init {
        load()
    }

    /**
     * 读取配置文件
     */
    fun load(): CoreConfig {
        // Clearing first keeps keys that are no longer in the file from lingering in memory.
        properties.clear()

        var fis: FileInputStream? = null
        try {
            val lodFile = logFile
            fis = FileInputStream(lodFile)
            properties.load(fis)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (fis != null) {
                fis.close()
            }
        }

        return this
    }

    /**
     * 保存
     */
    fun save(): Boolean {
        var fos: FileOutputStream? = null
        try {
            val lodFile = logFile
            fos = FileOutputStream(lodFile)
            properties.store(fos, "")
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (fos != null) {
                fos.close()
            }
        }
        return false
    }

    fun setRts(value: Int): Boolean {
        properties.setProperty("rts", value.toString())
        save()
        return false
    }

    /**
     * Reloads before reading so the value reflects the file, and saves even if parsing throws.
     * With the key absent and default 5, "5" is parsed to 5; a non-numeric stored value throws
     * NumberFormatException.
     */
    fun getInt(key: String, defaultValue: Int): Int {
        try {
            load()
            return Integer.parseInt(properties.getProperty(key, defaultValue.toString()))
        } finally {
            save()
        }
    }
}
