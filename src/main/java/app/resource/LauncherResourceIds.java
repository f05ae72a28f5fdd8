/*
 * Holds four int resource identifiers; two are compile-time constants, two are set in the static
 * initializer.
 */
package app.resource;

public abstract class LauncherResourceIds {
    public static final int ic_launcher = 2131558474;
    public static final int ic_launcher_round;
    public static final int ic_status_logo;
    public static final int splash_logo = 2131558539;

    static {
        ic_launcher_round = 2131558475;
        ic_status_logo = 2131558519;
    }
}
