package app.config;

import android.util.Log;

import c.f.c.k.h_2;
import c.f.c.k.i_2;
import c.f.c.k.l;

import com.google.android.gms.internal.firebase_remote_config.zzen;
import com.google.android.gms.internal.firebase_remote_config.zzfa;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.rabbitvpn.vpn.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;

public final class RemoteConfigManager {

    public static final RemoteConfigHolder companion;

    @NotNull
    public static final Lazy instance$delegate;
    public FirebaseRemoteConfig remoteConfig;

    static {
        RemoteConfigHolder remoteConfigGetter = new RemoteConfigHolder(null);
        companion = remoteConfigGetter;
        // Built once on first access; SYNCHRONIZED mode makes concurrent first calls share the
        // same instance.
        instance$delegate = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED,
                RemoteConfig.INSTANCE);
    }

    // Default-argument bridge: bit 0 of mask means no result handler was passed.
    public static void fetchConfig$default(
            RemoteConfigManager remoteConfigManager,
            Function0 resultHandler,
            int mask) {
        if ((mask & 1) != 0) {
            resultHandler = null;
        }

        remoteConfigManager.fetchConfig(resultHandler);
    }

    public final void fetchConfig(@Nullable Function0<Unit> resultHandler) {
        // The listener runs the wrapped handler only if the whole chain below succeeds; a failure
        // at any step skips it.
        final SuccessCallback loadListener = new SuccessCallback(
                new AdConfigFetcher(this, resultHandler));
        FirebaseRemoteConfig remoteConfig = this.remoteConfig;
        // The developer-mode flag is read on each call and passed to the call that creates the
        // first task.
        boolean debug = remoteConfig.j.isDeveloperModeEnabled();
        Task fetchAndActivate = remoteConfig.h.zza(debug);
        // This listener sees the first task's own result, separately from the success chain that
        // follows.
        fetchAndActivate.addOnCompleteListener(remoteConfig.d, task -> remoteConfig.a(task));
        fetchAndActivate.onSuccessTask(l.a).onSuccessTask(remoteConfig.d,
                new i_2(remoteConfig)).addOnCompleteListener(loadListener);
    }

    public RemoteConfigManager(DefaultConstructorMarker marker) {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        Intrinsics.checkNotNullExpressionValue(remoteConfig, "FirebaseRemoteConfig.getInstance()");
        this.remoteConfig = remoteConfig;

        // Apply the bundled defaults from res/xml/remote_config_defaults.
        FirebaseRemoteConfig remoteConfig2 = this.remoteConfig;
        Map<String, String> defaultsMap = zzfa.zza(remoteConfig2.b, R.xml.remote_config_defaults);

        zzen defaults;
        // On a JSON error the defaults are not applied and the constructor returns with
        // remoteConfig already set.
        try {
            defaults = zzen.zzct().zzd(defaultsMap).zzcv();
        } catch (JSONException ex) {
            Log.e("FirebaseRemoteConfig",
                    "The provided defaults map could not be processed.",
                    ex);
            Tasks.forResult(null);
            return;
        }
        // Defaults reach this call only after the map converted without error.
        remoteConfig2.g.zza(defaults, true)
                .onSuccessTask(h_2.a);
        return;
    }
}
