package app.config2

/**
 * Builds a new CommonCacheConfig; serves as the lazy initializer.
 */
object CommonCacheConfigFactory : () -> CommonCacheConfig {
    override fun invoke(): CommonCacheConfig {
        return CommonCacheConfig()
    }
}
