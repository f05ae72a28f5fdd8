package app.config2

// Companion part of ServerListConfig; the shared config is created on first access.
open class CommonCacheConfigHolder protected constructor() {
    /**
     * Kotlin's default lazy is synchronized, so concurrent first reads share one instance.
     */
    val instance: ServerListConfig by lazy(CommonCacheConfigFactory)
}
