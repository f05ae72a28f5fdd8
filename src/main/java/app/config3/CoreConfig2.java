package app.config3;

import app.storage.prefs.base.Preferences;

import lang.LazyValue;

import shared.runtime.Preconditions;

import org.jetbrains.annotations.NotNull;

public final class CoreConfig2 extends Preferences {
    public static final CoreConfigSpHolder Companion = new CoreConfigSpHolder(null);
    @NotNull
    public static final LazyValue lazyConfig = Preconditions.lazy(CoreConfigSpFactory.instance);

    public CoreConfig2() {
        super("core_config");
    }
}
