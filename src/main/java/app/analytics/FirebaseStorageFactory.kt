package app.analytics

/**
 * Each invoke builds a new StorageDirectories and keeps no reference to it.
 */
object FirebaseStorageFactory : () -> StorageDirectories {
    override fun invoke(): StorageDirectories {
        return StorageDirectories()
    }

}
