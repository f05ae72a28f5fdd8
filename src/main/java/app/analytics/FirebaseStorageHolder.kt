package app.analytics

object FirebaseStorageHolder {
    /**
     * A getter, so every access goes through StorageDirectories.lazyInstance.value.
     */
    val instance: StorageDirectories get() = StorageDirectories.lazyInstance.value
}
