package app.account;

import base.support.RuntimeHelpers;

import app.common.base.prefs.Preferences;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Preferences kept in the file named "main_config".
 */
public final class MainConfig extends Preferences {
	public static final AccountConfigHolder Companion = new AccountConfigHolder(null);
    @NotNull
    public static final Lazy<MainConfig> factory = RuntimeHelpers.lazyOf(LazyThreadSafetyMode.SYNCHRONIZED, AccountConfigFactory.INSTANCE);
    
	public MainConfig() {
		super("main_config");
	}

	@Nullable
	public final String getUserEmail() {
		return Preferences.getString$default(this, "user_email", null, 2, null);
	}

	public final void setUserType(@Nullable String str) {
		putString("user_type", str);
		// is_pro becomes true only for "purchase" or "charge". A null or any other type stores
		// false.
		putBoolean("is_pro", RuntimeHelpers.areEqual((Object) str, (Object) "purchase") || RuntimeHelpers.areEqual((Object) str, (Object) "charge"));
	}

	public final boolean isProUser() {
		// Returns false in every case, whatever is_pro holds.
		return false;
	}
}
