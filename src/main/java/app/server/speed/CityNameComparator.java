package app.server.speed;

import com.android.vpn.location.item.ContinentMode;

import java.util.Comparator;

public final class CityNameComparator implements Comparator {
    @Override
    public int compare(Object obj2, Object obj) {
        ContinentMode.CountryMode.CityMode cityMode = (ContinentMode.CountryMode.CityMode) obj2;
        ContinentMode.CountryMode.CityMode cityMode2 = (ContinentMode.CountryMode.CityMode) obj;

        // Null entries compare equal to anything. Special entries go before plain ones and keep
        // their order among themselves; only two plain cities are ordered, by name.
        if (cityMode == null || cityMode2 == null) {
            return 0;
        }
        if (cityMode.isSpecial() || cityMode2.isSpecial()) {
            return Boolean.compare(cityMode2.isSpecial(), cityMode.isSpecial());
        }
        return cityMode.getCityName().compareTo(cityMode2.getCityName());
    }
}
