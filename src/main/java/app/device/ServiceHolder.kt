package app.device

class ServiceHolder {
    /**
     * Reads MainConfig.instanceDelegate on every access; nothing is cached in this holder.
     */
    val instance: MainConfig
        get() = MainConfig.instanceDelegate.value

    val service: MainConfig
        get() = instance
}
