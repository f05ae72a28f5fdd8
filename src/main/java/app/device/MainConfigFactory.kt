/*
 * Each invoke builds a fresh MainConfig; instance is a single shared factory.
 */
package app.device

class MainConfigFactory : Function0<MainConfig> {
    override fun invoke(): MainConfig {
        return MainConfig()
    }

    companion object {
        val instance: MainConfigFactory = MainConfigFactory()
    }
}
