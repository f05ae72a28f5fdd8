package app.device

/**
 * Stateless factory whose every call builds a new MainConfig.
 */
class ServiceFactory : Function0<MainConfig> {
    override fun invoke(): MainConfig {
        return MainConfig()
    }

    companion object {
        /**
         * One shared factory instance, so callers need not allocate their own.
         */
        val instance: ServiceFactory = ServiceFactory()
    }
}
