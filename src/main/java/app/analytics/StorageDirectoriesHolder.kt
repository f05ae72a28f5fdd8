/*
 * Exposes the shared StorageDirectories from StorageDirectories.lazyInstance, read again on every
 * access.
 */
package app.analytics

object StorageDirectoriesHolder {
    val instance: StorageDirectories get() = StorageDirectories.lazyInstance.value
}
