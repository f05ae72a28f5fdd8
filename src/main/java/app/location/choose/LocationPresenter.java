/*
 * Presenter for the location chooser. It starts loading the server list on a GlobalScope coroutine
 * and holds the static parser and IP cache that LocationParser shares.
 */
package app.location.choose;

import app.api.ConfigFetcher;
import app.receiver.bridge.BasePresenter;

import java.util.HashMap;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

import org.jetbrains.annotations.NotNull;

import unnamed.CitySearchCallback;

public final class LocationPresenter extends BasePresenter<LocationView> {
    public static final LocationParser parser = new LocationParser();
    /**
     * Static map shared by every presenter and parser: parseCities writes a list per type, and
     * getCachedCities reads it back.
     */
    public static final HashMap<String, List<String>> cache = new HashMap();

    public LocationPresenter(@NotNull LocationView callback) {
        super(callback);
    }

    public final void loadLocations() {
        // The server list is fetched on a coroutine; the callback hands the cities to the view.
        BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ConfigFetcher(new CitySearchCallback(1 , this)));
    }
}
