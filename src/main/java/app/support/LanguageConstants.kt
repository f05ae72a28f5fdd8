package app.support

/**
 * The right-to-left languages; MainConfig.languageSupported is true when the app language is one
 * of them.
 */
object LanguageConstants {

    @JvmField
    val LANGUAGES = RtlLanguages()
}
