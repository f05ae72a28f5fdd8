package app.util

/**
 * Reads the preset free-account list (NativeCall.getPresetFreeAccounts) for the admin hosts it
 * names: each IPv4 address in it, with its port when one follows.
 */
object InitConfig {

    private val hostPattern = Regex("\\d{1,3}(?:\\.\\d{1,3}){3}(?::\\d{1,5})?")

    fun parseIPByPreset(accounts: String?): List<String> =
        if (accounts == null) emptyList() else hostPattern.findAll(accounts).map { it.value }.toList()
}
