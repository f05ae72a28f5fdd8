/*
 * Reads and writes account values in the "main_config" preferences through the Preferences base
 * class; a shared instance comes from getInstance.
 */
package app.account;

import kotlin.jvm.internal.Intrinsics;

import app.prefs.Preferences;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MainConfig extends Preferences {
	public static final AccountConfigHolder Companion = new AccountConfigHolder();
    @NotNull
    public static final Lazy<MainConfig> factory = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, AccountConfigFactory.INSTANCE);

    @NotNull
    public static MainConfig getInstance() {
        return Companion.getInstance();
    }

	public MainConfig() {
		super("main_config");
	}

	@Nullable
	public final String getUserEmail() {
		// Passes null as the default, so the result is null when no email was stored.
		return getString("user_email", null);
	}

	public final void setUserType(@Nullable String str) {
		putString("user_type", str);
		// is_pro is true only for "purchase" or "charge". Any other value, including null, stores
		// false; e.g. "free" gives false.
		putBoolean("is_pro", Intrinsics.areEqual((Object) str, (Object) "purchase") || Intrinsics.areEqual((Object) str, (Object) "charge"));
	}

	public final boolean isProUser() {
		return false;
	}
}
