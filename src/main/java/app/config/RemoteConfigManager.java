/*
 * A lazily created, process-wide wrapper around FirebaseRemoteConfig. It applies bundled defaults
 * when constructed and fetches and activates remote values on request. A successful fetch hands
 * control to an AdConfigFetcher built with this manager and the optional handler. A failed fetch
 * runs nothing.
 */
package app.config;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.rabbitvpn.vpn.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RemoteConfigManager {

    public static final RemoteConfigHolder companion;

    /**
     * The lazy value is synchronized, so the first access builds the shared value from
     * RemoteConfigFactory once, even when threads race.
     */
    @NotNull
    public static final Lazy<RemoteConfigManager> instanceDelegate;
    public FirebaseRemoteConfig remoteConfig;

    static {
        companion = RemoteConfigHolder.INSTANCE;
        instanceDelegate = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED,
                RemoteConfigFactory.INSTANCE);
    }

    @NotNull
    public static RemoteConfigManager getInstance() {
        return companion.getInstance();
    }

    // Default-argument bridge: bit 0 of mask means no result handler was passed.
    public static void fetchConfig$default(
            RemoteConfigManager remoteConfigManager,
            Function0 resultHandler,
            int mask) {
        // Any mask without bit 0 keeps the given handler. For example, mask 0 passes it through
        // unchanged.
        if ((mask & 1) != 0) {
            resultHandler = null;
        }

        remoteConfigManager.fetchConfig(resultHandler);
    }

    // Without a result handler.
    public final void fetchConfig() {
        // Mask 1 drops the handler, so only the fetcher runs on success.
        fetchConfig$default(this, null, 1);
    }

    public final void fetchConfig(@Nullable Function0<Unit> resultHandler) {
        // A new listener is added per call, so repeated calls each run their own fetcher when
        // their own fetch succeeds.
        final SuccessCallback loadListener = new SuccessCallback(
                new AdConfigFetcher(this, resultHandler));
        this.remoteConfig.fetchAndActivate().addOnCompleteListener(loadListener);
    }

    public RemoteConfigManager() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        Intrinsics.checkNotNullExpressionValue(remoteConfig, "FirebaseRemoteConfig.getInstance()");
        this.remoteConfig = remoteConfig;

        // Apply the bundled defaults from res/xml/remote_config_defaults.
        this.remoteConfig.setDefaults(R.xml.remote_config_defaults);
    }
}
