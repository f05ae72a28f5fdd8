/*
 * Holds one int resource identifier, assigned in the static initializer.
 */
package app.resource;

public abstract class ChinaIpResourceIds {
    public static final int china_ip_list;

    static {
        china_ip_list = 2131689472;
    }
}
