/*
 * BaseAd subclass that adds only an empty constructor.
 */
package app.ads;

public abstract class DefaultAd extends BaseAd {

    public DefaultAd() {

    }
}
