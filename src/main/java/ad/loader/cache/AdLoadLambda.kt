/*
 * A null loader fails the callback at once; otherwise it starts a non-recursive load for the
 * stored index.
 */
package ad.loader.cache

import app.ad.listener.AdCallback

class AdLoadLambda(
    private val listener: AdCallback,
    private val adIndex: Int
) : (AdLoader?) -> Unit {
    override fun invoke(loader: AdLoader?) {
        if (loader == null) {
            listener.onAdFailed("ad switch is closed")
        } else {
            loader.loadAd(adIndex, listener, false)
        }
    }
}
