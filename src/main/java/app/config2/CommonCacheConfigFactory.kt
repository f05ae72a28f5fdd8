package app.config2

/**
 * Builds a new ServerListConfig; serves as the lazy initializer.
 */
object CommonCacheConfigFactory : () -> ServerListConfig {
    override fun invoke(): ServerListConfig {
        return ServerListConfig()
    }
}
