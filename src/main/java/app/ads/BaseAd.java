/*
 * Base for ad wrappers, holding timing fields, a required listener hook and an optional release
 * step.
 */
package app.ads;

import app.ad.listener.AdCallback;

import org.jetbrains.annotations.NotNull;

public abstract class BaseAd {

    public long lifetimeMillis;

    /**
     * Set when the wrapper object is constructed.
     */
    public long loadedAt = System.currentTimeMillis();

    public abstract void attachListener(@NotNull AdCallback adListener);

    public void release() {
        //override to release something
    }

}
