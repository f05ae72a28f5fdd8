package app.network.http;

import app.network.http.marker.HttpConfig;
import app.network.http.marker.HttpLifecycle;
import app.network.http.marker.HttpTag;

/**
 * Base of the HTTP clients. The shared client is ApiHttpClient's (ApiHttpClientHolder
 * getInstance/replaceInstance), which every caller reads.
 */
public abstract class HttpBase implements HttpConfig, HttpTag, HttpLifecycle {

}
