/*
 * Empty abstract base that AdMobLoader and FacebookLoader extend; it declares no members.
 */
package ad.loader.cache;

public abstract class AdLoaderBase {
}
