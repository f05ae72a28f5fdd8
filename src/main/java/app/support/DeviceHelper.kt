/*
 * Provides device helpers for support and store navigation: checks for Google Play services and
 * the Play Store app, opens store listings or URLs, and composes support e-mails. When no body is
 * given, sendEmail calls buildDiagnosticsReport, which builds a plain-text report covering
 * hardware, storage, root markers, screen, locale, network, account and app version. The store and
 * URL launches start from VpnApp.appContext with FLAG_ACTIVITY_NEW_TASK. If one of those launches
 * fails, the failure becomes a fallback or a false result instead of an exception.
 */
package app.support

import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.text.TextUtils
import android.util.DisplayMetrics
import app.util.NetworkUtil
import app.account.MainConfig
import app.analytics.FirebaseEventTracker
import app.device.MainConfig as DeviceManager
import app.vpn.text.format.appendValue
import app.vpn.text.format.buildLabel
import com.android.vpn.base.VpnApp
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.rabbitvpn.vpn.R
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.util.Locale

object DeviceHelper {

    /**
     * Returns true only when Play services report SUCCESS and the Play Store package is also
     * installed; if either check fails, the result is false.
     */
    fun isPlayStoreAvailable(context: Context): Boolean {
        val resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
        return resultCode == ConnectionResult.SUCCESS && isGooglePlayStoreInstalled()
    }

    /**
     * getApplicationInfo throws when the package is absent, and any exception here is reported as
     * not installed.
     */
    private fun isGooglePlayStoreInstalled(): Boolean {
        return try {
            VpnApp.appContext.packageManager.getApplicationInfo(
                    "com.android.vending", 0
            )
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Targets the Play Store app when it is installed; if that launch throws, openUrl retries with
     * the same web URL and no package restriction, so any handler may open it.
     */
    fun openPlayStoreListing(pkgName: String) {
        val marketIntent = Intent(Intent.ACTION_VIEW).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            data = Uri.parse("https://play.google.com/store/apps/details?id=$pkgName")
        }
        if (isGooglePlayStoreInstalled()) {
            marketIntent.setPackage("com.android.vending")
        }
        try {
            VpnApp.appContext.startActivity(marketIntent)
        } catch (e: Exception) {
            openUrl("https://play.google.com/store/apps/details?id=$pkgName")
        }
    }


    /**
     * Returns whether the activity start succeeded; a missing handler or any other exception gives
     * false instead of propagating.
     */
    fun openUrl(url: String): Boolean {
        return try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            VpnApp.appContext.startActivity(intent)
            true
        } catch (e: Exception) {
            false
        }

    }

    /**
     * Start email intent
     *  @param errorCode as indicator to diagnostics problem
     */
    fun sendEmail(
            context: Context,
            errorCode: String? = null,
            attachmentUri: String? = null,
            body: String? = null,
            recipients: Array<String>? = arrayOf(context.getString(R.string.home_email))
    ) {
        val emailIntent = Intent(Intent.ACTION_SEND)
        emailIntent.type = "message/rfc822"
        emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients)
        // A non-empty body is used with the error code appended through appendValue; a null or
        // empty body is replaced by the full diagnostics report, which includes the error code
        // itself.
        val mailText = if (TextUtils.isEmpty(body)) buildDiagnosticsReport(context, errorCode)
        else body.appendValue(errorCode)

        emailIntent.putExtra(Intent.EXTRA_TEXT, mailText)
        if (!TextUtils.isEmpty(attachmentUri)) {
            emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(attachmentUri))
            emailIntent.type = "image/*"
        }

        // Unlike the other launchers here, this starts from the caller's context and catches no
        // exception.
        context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.select_mail_tips)))
    }


    /**
     * Builds the device info text appended to support e-mails
     * @param errorCode another indicator to diagnostic cause
     */
    fun buildDiagnosticsReport(context: Context, errorCode: String?): String {
        val sb = StringBuffer()
        sb.append("\n")
        sb.append("\n")
        sb.append("\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014")
        sb.append("\n")
        sb.append("For fixing problem, please keep info below:")
        sb.append("\n")
        val manufacturer = Build.MANUFACTURER
        sb.append("Manufacturer:  $manufacturer")
        sb.append("\n")

        // total RAM from the first line of /proc/meminfo (value in kB)
        var initialMemory = 0L
        try {
            val localBufferedReader = BufferedReader(FileReader("/proc/meminfo"), 8192)
            val firstLine: String = localBufferedReader.readLine()
            val arrayOfString = firstLine.split(Regex("\\s+")).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (num in arrayOfString) {
                num + "\t"
            }
            // The second whitespace-separated token is the kB figure, multiplied by 1024 to get
            // bytes; for example, "MemTotal: 3887512 kB" gives 3980812288. On an IOException the
            // value stays 0.
            initialMemory = Integer.valueOf(arrayOfString[1])!!.toLong() * 1024
            localBufferedReader.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        sb.append("RAM:  ").append(FileUtils.formatSize(initialMemory)).append("\n")

        // Reports the total size of the data partition as block count times block size, not the
        // free space.
        val path: File = Environment.getDataDirectory()
        val stat = StatFs(path.path)
        val blockSize = stat.blockSizeLong
        val totalBlocks = stat.blockCountLong
        sb.append("STORAGE:  ").append(FileUtils.formatSize(totalBlocks * blockSize)).append("\n")


        sb.append("Model:  ").append(Build.MODEL).append("\n")
        sb.append("Device: ").append(DeviceManager.getInstance().getDeviceId()).append("\n")

        // a su binary in one of the usual places marks a rooted device
        val suPaths = arrayOf(
                "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
                "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su",
                "/data/local/su", "/su/bin/su"
        )
        var isRooted = false
        // A single existing path is enough, and the loop stops at the first one found.
        for (suPath in suPaths) {
            if (File(suPath).exists()) {
                isRooted = true
                break
            }
        }
        sb.append("Power: ").append(if (isRooted) "Master" else "Normal")
                .append("\n")

        val metrics = DisplayMetrics()
        WindowHelper.getWindowManager().defaultDisplay.getMetrics(metrics)
        val width = metrics.widthPixels
        val height = metrics.heightPixels
        // The smaller dimension is written first, so portrait and landscape give the same string,
        // for example 1080x2340 either way.
        sb.append("Resolution:  ").append(if (height > width) "${width}x$height" else "${height}x$width").append("\n")

        sb.append("System Language:  ").append(Locale.getDefault().toLanguageTag()).append("\n")

        sb.append("App Language:  ").append(LocaleUtils.getAppLocale(VpnApp.appContext).language)
                .append("\n")

        val version = Build.VERSION.RELEASE
        sb.append("Android Version:  $version").append("\n")

        val networkType = NetworkUtil.getNetworkType(context)
        sb.append("Network Type:  ").append(networkType).append("\n")

        val cc = Locale.getDefault().country
        // Shows the default locale's country next to the country held by FirebaseEventTracker in
        // brackets.
        sb.append("Country Code:  ").append(cc + " [" + FirebaseEventTracker.countryCode + "]").append("\n")

        val uiModeManager = VpnApp.appContext.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        // True only when the current UI mode type is television.
        sb.append("isTv  :").append(uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION).append('\n')

        if (errorCode != null) {
            sb.append("Error Code:  ").append(errorCode).append("\n")
        }

        // The account line joins the buildLabel result with the stored user_type, which falls back
        // to "free" when the key is absent.
        val label = buildLabel("Account: ", MainConfig.getInstance().getUserEmail(), " Level: ")
        val level = MainConfig.getInstance().preferences.getString("user_type", "free")!!
        // The report ends with the app name and then the version as versionName(versionCode), with
        // no trailing newline.
        return sb.append(label.append(level).append(' ').toString())
                .append("\n")
                .append(
                        "From: " + VpnApp.appContext.getString(R.string.app_name) + " " +
                                VpnApp.instance.versionName + "(" + VpnApp.instance.versionCode + ")"
                )
                .toString()
    }


}
