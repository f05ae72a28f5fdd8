package app.config2;

import app.device.MainConfig;

import b.y.ga;

import app.prefs.Preferences;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stores under "main_config", the same name MainConfig uses, so keys here and there share one
 * namespace and must not collide.
 */
public final class ServerListConfig extends Preferences {
   public static final CommonCacheConfigHolder Companion = new CommonCacheConfigHolder(null);
   @NotNull
   public static final Lazy shared$delegate = ga.a(LazyThreadSafetyMode.SYNCHRONIZED, CommonCacheConfigFactory.INSTANCE);

   public ServerListConfig() {
      super("main_config");
   }

   /**
    * A null current language leaves the earlier cached value in place.
    */
   public final void cacheServerList() {
      String language = MainConfig.Companion.getService().getCurrentLanguage();
      if (language != null) {
         this.putString("cached_ss_list_country", language);
      }

   }

   @Nullable
   public final String getCachedServerList() {
      return getString$default(this, "cached_ss_list_country", null, 2, null);
   }

   public final void saveSpeedTestResult(@NotNull String result) {
      if (result == null) {
         ga.k("result");
         throw null;
      } else {
         this.putString("speed_test_result", result);
      }
   }
}
