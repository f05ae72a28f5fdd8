/*
 * Preference store on the "main_config" file, the same name MainConfig uses. cacheServerList
 * copies MainConfig's current language into the cached_ss_list_country key. getCachedServerList
 * reads that key back and returns null when it was never written. saveSpeedTestResult keeps the
 * latest result string.
 */
package app.config2;

import app.device.MainConfig;

import kotlin.jvm.internal.Intrinsics;

import app.prefs.Preferences;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ServerListConfig extends Preferences {
   public static final CommonCacheConfigHolder Companion = new CommonCacheConfigHolder();
   @NotNull
   public static final Lazy<ServerListConfig> shared$delegate = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, CommonCacheConfigFactory.INSTANCE);

   @NotNull
   public static ServerListConfig getInstance() {
      return Companion.getInstance();
   }

   public ServerListConfig() {
      super("main_config");
   }

   public final void cacheServerList() {
      // A null language leaves the earlier cached value unchanged.
      String language = MainConfig.Companion.getService().getCurrentLanguage();
      if (language != null) {
         this.putString("cached_ss_list_country", language);
      }

   }

   @Nullable
   public final String getCachedServerList() {
      return getString("cached_ss_list_country", null);
   }

   public final void saveSpeedTestResult(@NotNull String result) {
      // A null result throws through the Kotlin parameter check and nothing is written.
      if (result == null) {
         Intrinsics.checkNotNullParameter(result, "result");
         throw null;
      } else {
         this.putString("speed_test_result", result);
      }
   }
}
