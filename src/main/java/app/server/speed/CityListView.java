/*
 * Callback contract for a city-list screen: it receives a measured speed for a named entry, the
 * list of cities to show, or a signal to show an empty state.
 */
package app.server.speed;

import app.receiver.bridge.BaseView;

import com.android.vpn.location.item.ContinentMode;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CityListView extends BaseView {
    void onSpeedMeasured(@NotNull String kind, @NotNull String name, int speedMs);

    void showCities(@NotNull List<ContinentMode.CountryMode.CityMode> list);

    void showEmptyState();
}
