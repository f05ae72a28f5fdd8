package app.network.http.marker;

/**
 * Empty marker interface, like HttpTag; HttpBase implements it, so every HttpClient carries it.
 */
public interface HttpLifecycle {
}
