/*
 * Creates ProfileConfig instances; ProfileConfigHolder uses it as its lazy initializer.
 */
package app.config2

object ProfileConfigFactory : () -> ProfileConfig {
    override fun invoke(): ProfileConfig {
        return ProfileConfig()
    }
}
