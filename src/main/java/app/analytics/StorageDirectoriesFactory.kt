/*
 * Function object that builds a new StorageDirectories on every invocation.
 */
package app.analytics

object StorageDirectoriesFactory : () -> StorageDirectories {
    override fun invoke(): StorageDirectories {
        return StorageDirectories()
    }

}
