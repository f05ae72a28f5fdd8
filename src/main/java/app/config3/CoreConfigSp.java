/*
 * Preferences named core_config. lazyConfig creates an instance through CoreConfigSpFactory on
 * first use, and getInstance hands the call to the companion holder.
 */
package app.config3;

import app.prefs.Preferences;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;

public final class CoreConfigSp extends Preferences {
    public static final CoreConfigSpHolder Companion = CoreConfigSpHolder.INSTANCE;
    @NotNull
    public static final Lazy<CoreConfigSp> lazyConfig = LazyKt.lazy(CoreConfigSpFactory.INSTANCE);

    @NotNull
    public static CoreConfigSp getInstance() {
        return Companion.getInstance();
    }

    public CoreConfigSp() {
        super("core_config");
    }
}
