/*
 * Function object that builds a new FacebookLoader on every invocation.
 */
package ad.loader.cache

object FbAdLoaderFactory : () -> FacebookLoader {
    override fun invoke(): FacebookLoader {
        return FacebookLoader()
    }
}
