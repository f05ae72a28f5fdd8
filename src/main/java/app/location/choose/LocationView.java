/*
 * View contract for the location chooser: it receives parsed cities, or is told to show an error
 * or an empty state.
 */
package app.location.choose;

import app.receiver.bridge.BaseView;

import com.android.vpn.location.item.ContinentMode;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface LocationView extends BaseView {
    void showCities(@NotNull List<ContinentMode.CountryMode.CityMode> realCities);

    void showError();

    void showEmpty();
}
