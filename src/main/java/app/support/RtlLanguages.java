/*
 * A mutable String list that starts with four language codes in the given order.
 */
package app.support;

import java.util.ArrayList;

public final class RtlLanguages extends ArrayList<String> {
    public RtlLanguages() {
        add("ar");
        add("fa");
        add("iw");
        add("ur");
    }
}
