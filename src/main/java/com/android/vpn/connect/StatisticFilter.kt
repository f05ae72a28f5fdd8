/*
 * Turns each finished request into a text log entry and appends it, along with free-form lines
 * from appendLog, to a log file in StorageDirectories.baseDirectory. handleResult builds the
 * entry, decoding the response with MaskUtil when the request carries a long enough key, and hands
 * it to writeToFile. appendLog also writes through writeToFile, from a coroutine. writeToFile is
 * synchronized on the companion, so writes from both paths are serialized within the process.
 */
package com.android.vpn.connect

import android.text.TextUtils
import androidx.annotation.Keep
import app.analytics.StorageDirectories
import app.util.MaskUtil
import app.network.http.handler.ResultHandler
import app.network.http.impl.RequestLog
import com.android.vpn.base.VpnApp
import com.rabbitvpn.vpn.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter
import java.nio.channels.FileLock
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Keep
class StatisticFilter : ResultHandler {
    private val tag: String = StatisticFilter::class.java.simpleName

    // setting 接口不输出返回，直接返回 RES: ...
    private val hideSettingApi: String = VpnApp.getAppContext().getString(R.string.setting_url)
    override fun handleResult(requestLog: RequestLog?): Boolean {
        if (requestLog == null) {
            return false
        }
        val requestUrl = dealRequestUrl(requestLog.url)
        val key = requestLog.key
        var response = requestLog.respBody
        // Keys of six characters or fewer are skipped. Otherwise the first six characters are
        // dropped and the rest is the decode key, so a 10-character key yields a 4-character one.
        // A failed decode keeps the raw body.
        if (key != null && key.length > 6 && response != null) {
            try {
                val aesKey = key.substring(6)
                response =
                    MaskUtil.decode(aesKey, response.toByteArray(Charsets.UTF_8))
            } catch (ignored: Exception) { }
        }
        val sb = StringBuilder()
        // Failed requests log the stack trace in place of the response and omit headers and
        // bodies.
        if (requestLog.error != null) {
            sb.append(" \n")
            sb.append("---- ").append(requestUrl).append("\n")
            sb.append("---- Method: ").append(requestLog.method)
                .append(" [Cost: ").append(requestLog.tookMs)
                .append("ms] ----").append("\n")
            sb.append("---- RES: [").append(requestLog.httpCode!!).append("] ")
                .append(getErrorInfoFromException(requestLog.error!!)).append("\n")
        } else {
            sb.append(" \n")
            sb.append("---- ").append(requestUrl).append("\n")
            sb.append("---- Method: ").append(requestLog.method)
                .append(" [Cost: ").append(requestLog.tookMs)
                .append("ms] ----").append("\n")
            // Headers appear only while the shared bValve flag is true.
            sb.append("---- Header: \n")
                .append(if (bValve) requestLog.headers else "")
            sb.append("---- REQ Body: ").append(requestLog.reqBody).append("\n")
            sb.append("---- RES: [").append(requestLog.httpCode).append("] ")
                .append(response).append("\n")
        }
        var logStr = sb.toString()
        // For entries mentioning the setting URL read from resources, everything from the first
        // case-sensitive RES: onward is cut, so the status and response are never written.
        if (logStr.contains(hideSettingApi) && logStr.contains("RES:")) {
            logStr = logStr.substring(0, logStr.indexOf("RES:", 0, false))
        }
        writeToFile(logStr)
        return true
    }

    override fun name(): String {
        return tag
    }

    private fun dealRequestUrl(requestUrl: String?): String? {
        return requestUrl
    }

    companion object {
        var bValve: Boolean = false
        /**
         * This formatter is shared by all appendLog calls, so formatting runs inside synchronized
         * because SimpleDateFormat keeps mutable state.
         */
        private var dateFormat =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.US)
        private var lastNamedTimeMills: Long = 0
        private var lastNamedFileName: String = ""

        /**
         * 打印日志
         */
        fun appendLog(
            tag: String = "doAction",
            info: String
        ) {
            val log = (tag + " - "
                    + synchronized(dateFormat) { dateFormat.format(Date()) } + " - "
                    + info + '\n')
            // Writing happens off the caller's thread, so the order between concurrent calls is
            // not fixed.
            GlobalScope.launch {
                writeToFile(log)
            }
        }

        /**
         * Returns the full stack trace framed by CRLF lines, or a placeholder if printing it
         * fails.
         */
        fun getErrorInfoFromException(e: Exception): String {
            var info = "bad getErrorInfoFromException"
            try {
                val writer = StringWriter()
                e.printStackTrace(PrintWriter(writer))
                info = "\r\n" + writer.toString() + "\r\n"
            } catch (ignored: Exception) { }
            return info
        }

        /**
         * 写入文件
         */
        @Synchronized
        fun writeToFile(logs: String?) {
            if (null == logs || logs.isEmpty()) {
                return
            }
            var FileOutLock: FileLock? = null
            var fos: FileOutputStream? = null
            // lastNamedTimeMills starts at 0, so the first call always names the file. After that
            // the date is rechecked at most every 30 minutes, so a new day's file can start up to
            // 30 minutes late.
            try {
                // 30分钟更新一次文件名
                if (System.currentTimeMillis() - lastNamedTimeMills > 30 * 60 * 1000) {
                    lastNamedTimeMills = System.currentTimeMillis()
                    val date = Date(System.currentTimeMillis())
                    val format = SimpleDateFormat("yyyy_MM_dd", Locale.getDefault())
                    val day = format.format(date)
                    lastNamedFileName = "proxy_$day.log"
                }

                var logName = "api.log"
                if (!TextUtils.isEmpty(lastNamedFileName)) {
                    logName = lastNamedFileName
                }
                val logFile = File(
                        StorageDirectories.baseDirectory,
                        logName
                    )
                if (!logFile.exists()) {
                    logFile.createNewFile()
                }
                // Opened in append mode so entries accumulate in the day's file.
                fos = FileOutputStream(
                    logFile,
                    true
                )
                // tryLock returns at once instead of waiting for another holder of the file.
                FileOutLock = fos.channel.tryLock()
                val bytes =
                    logs.toByteArray(Charsets.UTF_8)
                fos.write(bytes)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                try {
                    FileOutLock?.release()
                    fos?.flush()
                    fos?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }
}
