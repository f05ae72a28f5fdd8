/*
 * Function object that builds a new RemoteConfigManager on every invocation.
 */
package app.config

object RemoteConfigFactory : () -> RemoteConfigManager {
    override fun invoke(): RemoteConfigManager {
        return RemoteConfigManager()
    }

}
