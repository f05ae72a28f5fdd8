package app.api;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public final class ConsentSettingsHolder {
    public ConsentSettingsHolder(DefaultConstructorMarker marker) {}

    @NotNull
    public final ConsentSettings getInstance() {
        return app.api.ConsentSettings.instance;
    }

    @NotNull
    public final ConsentSettings replaceInstance(boolean hasConsent) {
        // Replaces the shared instance for all readers; first flag true, second hasConsent, mask 4
        // clears the third.
        app.api.ConsentSettings.instance = new ConsentSettings(true, hasConsent, false, 4);
        return app.api.ConsentSettings.instance;
    }
}
