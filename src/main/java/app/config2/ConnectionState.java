package app.config2;

import b.y.ga;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * statusText starts as an empty string so it is not null after construction.
 */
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
   @NotNull
   public String statusText;

   public ConnectionState() {
      this.statusText = "";
   }

   public final void setConnected(boolean connected) {
   }

   public final void setRegion(@Nullable String region) {
   }

   /**
    * A null status ends in an exception instead of being stored.
    */
   public final void setStatusText(@NotNull String statusText) {
      if (statusText != null) {
         this.statusText = statusText;
      } else {
         ga.k("<set-?>");
         throw null;
      }
   }
}
