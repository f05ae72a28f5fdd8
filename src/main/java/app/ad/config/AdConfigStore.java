/*
 * Keeps the raw ad config string in the private "ad_config" SharedPreferences file and exposes one
 * process-wide instance through getInstance. The instance is built from the first caller's
 * context, and contexts passed later are ignored.
 */
package app.ad.config;

import android.content.Context;
import android.content.SharedPreferences;

import base.support.RuntimeHelpers;

import org.jetbrains.annotations.NotNull;

public final class AdConfigStore {
    public final SharedPreferences config;
    public static volatile AdConfigStore instance;

    public AdConfigStore(@NotNull Context context) {
        if (context == null) {
            RuntimeHelpers.throwParameterIsNull("context");
            throw null;
        }
        // The application context is kept so the singleton does not hold on to an Activity. The
        // caller's own context is used only when getApplicationContext returns null.
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            context = applicationContext;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ad_config", Context.MODE_PRIVATE);
        RuntimeHelpers.checkValueNotNull(sharedPreferences, "ctx.getSharedPreferences\u2026g\", Context.MODE_PRIVATE)");
        this.config = sharedPreferences;
    }

    @NotNull
    public final String getAdConfig() {
        // Returns "" when nothing has been stored yet.
        String string = this.config.getString("ad_config", "");
        RuntimeHelpers.checkValueNotNull(string, "config.getString(AD_CONFIG, \"\")");
        return string;
    }

    /**
     * Keeps the config string that was parsed into the ad_config table.
     */
    public final void setAdConfig(@NotNull String value) {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // following getAdConfig already sees the new string.
        this.config.edit().putString("ad_config", value).apply();
    }
        
        @NotNull
        public static final AdConfigStore getInstance(@NotNull Context context) {
            if (context == null) {
                RuntimeHelpers.throwParameterIsNull("context");
                throw null;
            }
            // Double-checked locking: the volatile field lets the unlocked check see a fully built
            // store. The second check inside the lock keeps two threads from both creating one.
            if (instance == null){
                synchronized (AdConfigStore.class) {
                    if (instance == null){
                    	instance = new AdConfigStore(context);
                    }
                }
            }
            AdConfigStore store = instance;

            // After the block above the field has been set, so this branch only guards the read.
            if (store == null) {
                RuntimeHelpers.throwNpe();
                throw null;
            }
            return store;
        }
    
}
