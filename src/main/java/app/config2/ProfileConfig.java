/*
 * Preference store named "profile_config" that keeps the current profile city, a token, a server
 * expiry time and heartbeat settings. Readers return null or 0 when a key is missing. The
 * heartbeat setters skip non-positive numbers, so a stored heartbeat value is always above zero.
 */
package app.config2;

import app.prefs.Preferences;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProfileConfig extends Preferences {
   public static final ProfileConfigHolder Companion = new ProfileConfigHolder();
   /**
    * The delegate builds its value at most once, under a lock, from ProfileConfigFactory.
    */
   @NotNull
   public static final Lazy<ProfileConfig> shared$delegate = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, ProfileConfigFactory.INSTANCE);

   @NotNull
   public static ProfileConfig getInstance() {
      return Companion.getInstance();
   }

   public ProfileConfig() {
      super("profile_config");
   }

   @Nullable
   public final String getCurrentProfileCity() {
      return getString("current_profile_city", null);
   }

   @Nullable
   public final String getToken() {
      return getString("token", null);
   }

   public final boolean isServerExpired() {
      // A missing expiry reads as 0, so a server with no expiry stored always counts as expired.
      // An expiry 1000 ms ahead of now gives false until that moment passes.
      return System.currentTimeMillis() >= getLong("server_expire_time", 0L);
   }

   public final void setHeartbeatFrequency(int frequency) {
      // Zero or negative frequencies are dropped, and any earlier stored value stays in place.
      if (frequency <= 0) {
         return;
      }

      this.putInt("heartbeat_frequency", frequency);
   }

   public final void setHeartbeatTimeout(int timeout) {
      if (timeout <= 0) {
         return;
      }

      this.putInt("heartbeat_timeout", timeout);
   }

   // When bit 0 of mask is set, the expire time becomes now plus ten minutes instead of expireTime.
   public static void setServerExpireTime(ProfileConfig config, long expireTime, int mask) {
      config.putLong("server_expire_time", (mask & 1) != 0 ? System.currentTimeMillis() + 600000L : expireTime);
   }

   // The expire time becomes now plus ten minutes.
   public final void setServerExpireTime() {
      setServerExpireTime(this, 0L, 1);
   }
}
