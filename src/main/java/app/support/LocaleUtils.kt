/*
 * Reads the app's current locale and switches the app resources to a given language code. The
 * resources are updated only when the language or the country actually differs.
 */
package app.support

import android.content.Context
import android.os.Build
import android.text.TextUtils
import java.util.Locale

object LocaleUtils {

    @JvmStatic
    fun getAppLocale(context: Context): Locale {
        val configuration = context.resources.configuration
        val lang: Locale
        // From API 24 on, the first entry of the locale list is used; earlier versions read the
        // single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            lang = configuration.locales[0]
        } else {
            lang = configuration.locale
        }
        return lang
    }

    @JvmStatic
    fun setAppLanguage(context: Context, langCode: String): Boolean {

        if (TextUtils.isEmpty(langCode)) return false
        // Accepts either "-" or "_" as a separator; a country is taken only when there are exactly
        // two parts, so "pt_br" gives pt-BR while "zh-Hant-TW" keeps only zh.
        val ss = langCode.split("-", "_")
        var language = ""
        var country = ""
        if (ss.isNotEmpty()) {
            language = ss[0]
            if (ss.size == 2) {
                country = ss[1].uppercase()
            }
        }
        val locale = Locale(language, country)
        val resources = context.resources
        val configuration = resources.configuration
        val current = getAppLocale(context)
        var changed = false
        if (current.language != locale.language
                || current.country != locale.country
        ) {
            configuration.setLocale(locale)
            resources.updateConfiguration(configuration, resources.displayMetrics)
            changed = true
        }
        return changed
    }

}
