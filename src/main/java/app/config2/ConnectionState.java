/*
 * Holds the details of one connection in public fields: host, name, region, token, connected and
 * city flags, a special flag and a status text. Only statusText starts non-null; the constructor
 * sets it to an empty string.
 */
package app.config2;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ConnectionState {
   @Nullable
   public String host;
   @Nullable
   public String name;
   @Nullable
   public String region;
   @Nullable
   public String token;
   public boolean connected;
   public boolean citySpecial;
   @Nullable
   public String specialFlag;
   @NotNull
   public String statusText;

   public ConnectionState() {
      this.statusText = "";
   }

   public final void setConnected(boolean connected) {
      this.connected = connected;
   }

   public final void setRegion(@Nullable String region) {
      this.region = region;
   }

   /**
    * A null statusText throws through the Kotlin parameter check instead of being stored, so the
    * field never holds null.
    */
   public final void setStatusText(@NotNull String statusText) {
      if (statusText != null) {
         this.statusText = statusText;
      } else {
         Intrinsics.checkNotNullParameter(statusText, "<set-?>");
         throw null;
      }
   }
}
