/*
 * Exposes the shared FacebookLoader from FacebookLoader.lazyLoader, read again on every access.
 */
package ad.loader.cache

object FbAdLoaderHolder {
    val instance: FacebookLoader get() = FacebookLoader.lazyLoader.value
}
