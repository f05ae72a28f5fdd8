package app.config2

// Companion part of ProfileConfig; the shared config is created on first access.
open class ProfileConfigHolder protected constructor() {
    /**
     * Kotlin's default lazy is synchronized, so concurrent first reads share one instance.
     */
    val instance: ProfileConfig by lazy(ProfileConfigFactory)
}
