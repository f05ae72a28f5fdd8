/*
 * Both properties read the same MainConfig from MainConfig.instanceDelegate.
 */
package app.device

class MainConfigHolder {
    val instance: MainConfig
        get() = MainConfig.instanceDelegate.value

    val service: MainConfig
        get() = instance
}
