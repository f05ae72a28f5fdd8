package app.account

/**
 * Being a () -> AccountConfig lets this object serve directly as a lazy initializer.
 */
object AccountConfigFactory : () -> AccountConfig {
    override fun invoke() = AccountConfig()
}
