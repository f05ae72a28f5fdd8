package app.config

object RemoteConfigHolder {
    /**
     * A getter, so every access goes through RemoteConfigManager.instance.value.
     */
    val instance: RemoteConfigManager get() = RemoteConfigManager.instance.value
}
