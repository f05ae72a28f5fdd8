package app.device;

import b.y.ga;

import app.prefs.Preferences;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Preferences under "feedback_config", kept apart from the main store.
 */
public final class FeedbackConfig extends Preferences {
   public static final ConfigHolder Companion = new ConfigHolder(null);
   @NotNull
   public static final Lazy shared$delegate = ga.a(LazyThreadSafetyMode.SYNCHRONIZED, ConfigFactory.instance);

   public FeedbackConfig() {
      super("feedback_config");
   }

   /**
    * A null path is ignored, so the last saved image path stays.
    */
   public final void saveFeedbackImagePath(@Nullable String path) {
      if (path == null) {
         return;
      }

      this.putString("feedback_img_path", path);
   }
}
