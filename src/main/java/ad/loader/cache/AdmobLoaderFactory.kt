/*
 * Function object that builds a new AdMobLoader on every invocation.
 */
package ad.loader.cache

object AdmobLoaderFactory : () -> AdMobLoader {
    override fun invoke(): AdMobLoader {
        return AdMobLoader()
    }
}
