package app.analytics;

import android.os.Bundle;

import b.y.ga;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.LazyThreadSafetyMode;

import org.jetbrains.annotations.NotNull;

public final class AnalyticsTracker {

    public static final AnalyticsHolder companion = new AnalyticsHolder(null);

    @NotNull
    public static final e.c_2 lazyAdminQuery = ga.a(LazyThreadSafetyMode.SYNCHRONIZED, AnalyticsManagerFactory.INSTANCE);
    public FacebookEventLogger facebookLogger = new FacebookEventLogger();
    public FirebaseEventTracker firebaseTracker = new FirebaseEventTracker();

    /**
     * Only the Firebase tracker is rebuilt, so its constructor re-reads every user property, such
     * as the current country code and email. The Facebook logger is kept as it is.
     */
    public final void reset() {
        this.firebaseTracker = new FirebaseEventTracker();
    }

    public final void logEvent(@NotNull String action) {
        if (action == null) {
            ga.k("action");
            throw null;
        }
        FirebaseEventTracker tracker = this.firebaseTracker;
        FirebaseAnalytics analytics = tracker.analytics;
        if (analytics != null) {
            // Firebase gets the name cut to at most 40 characters, while Facebook gets it in full.
            // Neither receives any parameters.
            analytics.logEvent(tracker.truncate(action, 40), (Bundle) null);
        }
        AppEventsLogger logger = this.facebookLogger.logger;
        if (logger != null) {
            logger.logEvent(action, null);
        }
    }

    public final void logKeyValueEvent(@NotNull String action, @NotNull String key, @NotNull String value) {
        if (action == null) {
            ga.k("action");
            throw null;
        }
        if (key == null) {
            ga.k("key");
            throw null;
        }
        if (value == null) {
            ga.k("value");
            throw null;
        }
        // Both sinks get the same single key/value pair, and each builds its own Bundle.
        this.firebaseTracker.logEvent(action, key, value);
        this.facebookLogger.logEvent(action, key, value);
    }
}
