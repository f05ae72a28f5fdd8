package app.account

/**
 * Being a () -> MainConfig lets this object serve directly as a lazy initializer.
 */
object AccountConfigFactory : () -> MainConfig {
    override fun invoke() = MainConfig()
}
