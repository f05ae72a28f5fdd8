package app.config

object RemoteConfigHolder {
    /**
     * A getter, so every access goes through RemoteConfigManager.instanceDelegate.value.
     */
    val instance: RemoteConfigManager get() = RemoteConfigManager.instanceDelegate.value
}
