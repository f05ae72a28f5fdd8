/*
 * Sends each event to both Firebase Analytics and the Facebook app-events logger through one
 * shared tracker. The tracker comes from a synchronized lazy value, and every static accessor
 * returns it through the holder. Each tracker builds one logger of each kind when it is
 * constructed. logEvent sends a bare event name, and logKeyValueEvent adds one key-value pair.
 */
package app.analytics;

import kotlin.jvm.internal.Intrinsics;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import org.jetbrains.annotations.NotNull;

public final class AnalyticsTracker {

    public static final AnalyticsTrackerHolder companion = AnalyticsTrackerHolder.INSTANCE;

    @NotNull
    public static final Lazy<AnalyticsTracker> lazyInstance = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, AnalyticsTrackerFactory.INSTANCE);

    @NotNull
    public static AnalyticsTracker getInstance() {
        return companion.getInstance();
    }

    // The same tracker under the other names callers use.
    public static final AnalyticsTrackerHolder Companion = companion;
    @NotNull
    public static final AnalyticsTracker instance = getInstance();

    @NotNull
    public static AnalyticsTracker tracker() {
        return getInstance();
    }

    @NotNull
    public static AnalyticsTracker get() {
        return getInstance();
    }
    public FacebookEventLogger facebookLogger = new FacebookEventLogger();
    public FirebaseEventTracker firebaseTracker = new FirebaseEventTracker();

    /**
     * Only the Firebase side is replaced. The new FirebaseEventTracker reruns its constructor,
     * which sets the user properties again from current values such as the shared country code.
     */
    public final void reset() {
        this.firebaseTracker = new FirebaseEventTracker();
    }

    public final void logEvent(@NotNull String action) {
        if (action == null) {
            Intrinsics.checkNotNullParameter(action, "action");
            throw null;
        }
        FirebaseEventTracker tracker = this.firebaseTracker;
        FirebaseAnalytics analytics = tracker.analytics;
        if (analytics != null) {
            // Firebase gets the name cut to 40 characters, while Facebook gets it whole, so a
            // 45-character action reaches Firebase as its first 40 characters. Each side is
            // skipped when its client is null.
            analytics.logEvent(tracker.truncate(action, 40), null);
        }
        AppEventsLogger logger = this.facebookLogger.logger;
        if (logger != null) {
            logger.logEvent(action, null);
        }
    }

    public final void logKeyValueEvent(@NotNull String action, @NotNull String key, @NotNull String value) {
        if (action == null) {
            Intrinsics.checkNotNullParameter(action, "action");
            throw null;
        }
        if (key == null) {
            Intrinsics.checkNotNullParameter(key, "key");
            throw null;
        }
        if (value == null) {
            Intrinsics.checkNotNullParameter(value, "value");
            throw null;
        }
        this.firebaseTracker.logEvent(action, key, value);
        this.facebookLogger.logEvent(action, key, value);
    }
}
