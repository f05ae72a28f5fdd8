/*
 * Preference store named "feedback_config" that keeps the path of a feedback image.
 */
package app.device;


import app.prefs.Preferences;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FeedbackConfig extends Preferences {
   public static final FeedbackConfigHolder Companion = new FeedbackConfigHolder();
   @NotNull
   public static final Lazy<FeedbackConfig> instanceDelegate = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, FeedbackConfigFactory.Companion.getInstance());

   @NotNull
   public static FeedbackConfig getInstance() {
      return Companion.getInstance();
   }

   public FeedbackConfig() {
      super("feedback_config");
   }

   public final void saveFeedbackImagePath(@Nullable String path) {
      // A null path is ignored, so an earlier saved path stays; this method cannot clear it.
      if (path == null) {
         return;
      }

      this.putString("feedback_img_path", path);
   }
}
