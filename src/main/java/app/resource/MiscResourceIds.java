/*
 * Holds three int resource identifiers; bypass_private_route alone is assigned in the static
 * initializer.
 */
package app.resource;

public abstract class MiscResourceIds {
    public static final int answer = 2130903040;
    public static final int bypass_private_route;
    public static final int question = 2130903045;

    static {
        bypass_private_route = 2130903041;
    }
}
