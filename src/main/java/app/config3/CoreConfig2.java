package app.config3;

import app.prefs.Preferences;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;

public final class CoreConfig2 extends Preferences {
    public static final CoreConfigSpHolder Companion = CoreConfigSpHolder.INSTANCE;
    @NotNull
    public static final Lazy<CoreConfig2> lazyConfig = LazyKt.lazy(CoreConfigSpFactory.INSTANCE);

    @NotNull
    public static CoreConfig2 getInstance() {
        return Companion.getInstance();
    }

    public CoreConfig2() {
        super("core_config");
    }
}
