/*
 * Captures an arg, a param and a flag so that AdLoader.loadAd can be called with them later. Kinds
 * 0 and 1 make the identical call, and any other kind throws NullPointerException when invoked.
 */
package unnamed

import app.ad.listener.AdCallback
import ad.loader.cache.AdLoader
import kotlin.jvm.internal.Lambda

class DeferredCallLambda(
    val kind: Int,
    val arg: Int,
    val target: Any,
    val param: Any,
    val flag: Boolean,
) : Lambda<Unit>(0), Function0<Unit> {

    override fun invoke() {
        when (kind) {
            0 -> (target as AdLoader).loadAd(arg, param as AdCallback, flag)
            1 -> (target as AdLoader).loadAd(arg, param as AdCallback, flag)
            else -> throw NullPointerException()
        }
    }
}
