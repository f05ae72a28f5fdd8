/*
 * Reads CoreConfigSp.lazyConfig's value each time instance is accessed, without caching it here.
 */
package app.config3

object CoreConfigSpHolder {
    val instance: CoreConfigSp get() = CoreConfigSp.lazyConfig.value
}
