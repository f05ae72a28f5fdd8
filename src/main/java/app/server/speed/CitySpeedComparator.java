package app.server.speed;

import com.android.vpn.location.item.ContinentMode;

import java.util.Comparator;

public final class CitySpeedComparator implements Comparator {
    @Override
    public int compare(Object obj2, Object obj) {
        ContinentMode.CountryMode.CityMode cityMode = (ContinentMode.CountryMode.CityMode) obj2;
        ContinentMode.CountryMode.CityMode cityMode2 = (ContinentMode.CountryMode.CityMode) obj;
        // Null entries compare equal to any other entry. Special entries go before plain ones and
        // are never ordered by speed among themselves.
        if (cityMode == null || cityMode2 == null) {
            return 0;
        }
        if (cityMode.isSpecial() || cityMode2.isSpecial()) {
            return Boolean.compare(cityMode2.isSpecial(), cityMode.isSpecial());
        }
        // Lower speed sorts first. Equal speeds fall back to city name order.
        if (cityMode.getSpeedMs() < cityMode2.getSpeedMs()) {
            return -1;
        }
        if (cityMode.getSpeedMs() > cityMode2.getSpeedMs()) {
            return 1;
        }
        return cityMode.getCityName().compareTo(cityMode2.getCityName());
    }
}
