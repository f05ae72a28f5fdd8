package app.server.speed;

import com.android.vpn.location.item.ContinentMode;

import java.util.Comparator;

public final class CityNameComparator implements Comparator {
    @Override
    public int compare(Object obj2, Object obj) {
        ContinentMode.CountryMode.CityMode cityMode = (ContinentMode.CountryMode.CityMode) obj2;
        ContinentMode.CountryMode.CityMode cityMode2 = (ContinentMode.CountryMode.CityMode) obj;

        // Null or special entries compare equal to anything. Only two plain cities are ordered, by
        // name.
        if (cityMode == null || cityMode2 == null || cityMode.isSpecial() || cityMode2.isSpecial()) {
            return 0;
        }
        return cityMode.getCityName().compareTo(cityMode2.getCityName());
    }
}
