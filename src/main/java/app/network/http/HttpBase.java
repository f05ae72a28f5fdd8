package app.network.http;

import b.y.ga;

import app.network.http.marker.HttpConfig;
import app.network.http.marker.HttpLifecycle;
import app.network.http.marker.HttpTag;

import kotlin.LazyThreadSafetyMode;

public abstract class HttpBase implements HttpConfig, HttpTag, HttpLifecycle {

    // Companion setup and the lazily created shared value
    static {
        // Static initializer runs once on first class load, before any HttpClient instance exists.
        new HttpBaseCompanion(null);
        ga.a(LazyThreadSafetyMode.SYNCHRONIZED, HttpBaseInitializer.INSTANCE);
    }

}
