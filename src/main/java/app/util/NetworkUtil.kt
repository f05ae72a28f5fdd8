package app.util

import android.content.Context
import android.net.ConnectivityManager
import java.util.Locale

object NetworkUtil {

    /** The active network's type in lower case ("wifi", "mobile", ...), or "none" when offline. */
    @JvmStatic
    fun getNetworkType(context: Context): String {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = connectivity.activeNetworkInfo ?: return "none"
        return info.typeName.lowercase(Locale.US)
    }
}
