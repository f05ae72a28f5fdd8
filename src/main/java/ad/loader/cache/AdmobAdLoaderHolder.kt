/*
 * Exposes the shared AdMobLoader from AdMobLoader.lazyLoader, read again on every access.
 */
package ad.loader.cache

object AdmobAdLoaderHolder {
    val instance: AdMobLoader get() = AdMobLoader.lazyLoader.value
}
