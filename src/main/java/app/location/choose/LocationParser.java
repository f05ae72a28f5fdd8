/*
 * Turns the server-list JSON into city entries for the location chooser and keeps per-type IP
 * lists in LocationPresenter.cache. parseCities reads the array under a type key, builds one
 * CityMode per city object, and stores the IPs of all those cities under that type. pickCityList
 * fetches the JSON through ApiClient, parses it for "all" or "free", and returns up to 20 cached
 * IPs. joinUpperTags formats tag arrays, and createSmartCity builds a fixed optimal-location
 * entry. parseCities must run for a type before getCachedCities can find anything for it.
 */
package app.location.choose;

import kotlin.jvm.internal.Intrinsics;

import app.api.ApiClient;

import com.android.vpn.base.VpnApp;
import com.android.vpn.location.item.ContinentMode;
import com.rabbitvpn.vpn.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

public final class LocationParser{

    /**
     * Expected shape: a root object keyed by type, each holding an array of countries with
     * country_code, name and cities. Each city has uuid, name, origin_name, overload, pre_img and
     * post_img, plus optional ip, tags and user_types arrays. Missing strings become empty through
     * optString, and null array items are skipped. A missing type key returns an empty list and
     * leaves the cache untouched.
     */
    @NotNull
    public final ArrayList<ContinentMode.CountryMode.CityMode> parseCities(@NotNull String type, @NotNull String jsonStr) {
        try {
            JSONObject root = new JSONObject(jsonStr);
            ArrayList cities = new ArrayList();
            JSONArray countries = root.optJSONArray(type);

            if (countries != null) {
                // Gathers the IPs of all cities of this type, across all countries, for the cache.
                ArrayList cache = new ArrayList();
                // Any city parsed under one of the three special types is flagged special.
                boolean isSpecial = Intrinsics.areEqual(type, "special") || Intrinsics.areEqual(type, "special_incentive") || Intrinsics.areEqual(type, "special_free");

                int i = 0;
                for(int countryCount = countries.length(); i < countryCount; ++i) {
                    JSONObject countryObject = countries.optJSONObject(i);
                    if (countryObject != null) {
                        String countryCode = countryObject.optString("country_code");
                        String countryName = countryObject.optString("name");
                        JSONArray cityArray = countryObject.optJSONArray("cities");
                        if (cityArray != null) {
                            int cityIndex = 0;
                            int cityCount = cityArray.length();
                            while(true) {
                                if (cityIndex >= cityCount) {
                                    break;
                                }

                                JSONObject cityObject = cityArray.optJSONObject(cityIndex);
                                if (cityObject != null) {
                                    ContinentMode.CountryMode.CityMode city = new ContinentMode.CountryMode.CityMode();
                                    JSONArray ipArray = cityObject.optJSONArray("ip");
                                    JSONArray tagArray = cityObject.optJSONArray("tags");
                                    JSONArray userTypeArray = cityObject.optJSONArray("user_types");
                                    String uuid = cityObject.optString("uuid");
                                    Intrinsics.checkNotNullExpressionValue(uuid, "cityObject.optString(\"uuid\")");
                                    city.setUuid(uuid);
                                    uuid = cityObject.optString("name");
                                    Intrinsics.checkNotNullExpressionValue(uuid, "cityObject.optString(\"name\")");
                                    city.setCityName(uuid);
                                    uuid = cityObject.optString("origin_name");
                                    Intrinsics.checkNotNullExpressionValue(uuid, "cityObject.optString(\"origin_name\")");
                                    city.setActionName(uuid);
                                    String overLoadColor = cityObject.optString("overload");
                                    Intrinsics.checkNotNullExpressionValue(overLoadColor, "cityObject.optString(\"overload\")");
                                    city.setOverLoadColor(overLoadColor);
                                    uuid = cityObject.optString("pre_img");
                                    Intrinsics.checkNotNullExpressionValue(uuid, "cityObject.optString(\"pre_img\")");
                                    city.setPreIconUrl(uuid);
                                    uuid = cityObject.optString("post_img");
                                    Intrinsics.checkNotNullExpressionValue(uuid, "cityObject.optString(\"post_img\")");
                                    city.setPostIconUrl(uuid);
                                    int count;
                                    // Without an ip array setIpList is not called; the cache step
                                    // below checks getIpList for null.
                                    if (ipArray != null) {
                                        ArrayList ipList = new ArrayList();
                                        count = ipArray.length();

                                        for(int j = 0; j < count; ++j) {
                                            ipList.add(ipArray.optString(j));
                                        }

                                        city.setIpList(ipList);
                                    }

                                    if (userTypeArray != null) {
                                        ArrayList userTypes = new ArrayList();
                                        count = userTypeArray.length();

                                        for(int j = 0; j < count; ++j) {
                                            userTypes.add(userTypeArray.optString(j));
                                        }

                                        city.setUserTypes(userTypes);
                                    }

                                    if (tagArray != null) {
                                        // The shared parser instance formats the tags, e.g.
                                        // ["vip","fast"] becomes "VIP FAST".
                                        city.setTags(LocationPresenter.parser.joinUpperTags(tagArray));
                                    }

                                    city.setBelongType(type);
                                    city.setSpecial(isSpecial);
                                    Intrinsics.checkNotNullExpressionValue(countryCode, "countryCode");
                                    city.setCountryCode(countryCode);
                                    List<String> cityIps = city.getIpList();
                                    if (cityIps != null) {
                                        cache.addAll(cityIps);
                                    }

                                    // Done after all other fields: the name becomes country-city,
                                    // e.g. country Germany and city Berlin give "Germany-Berlin".
                                    city.setCityName(countryName + "-" + city.getCityName());
                                    cities.add(city);
                                }
                                ++cityIndex;
                            }
                        }
                    }
                }
                // Replaces any earlier list for this type in the shared static map. A type whose
                // array exists but yields no cities stores an empty list.
                LocationPresenter.cache.put(type, cache);
            }

            return cities;
        } catch (Throwable thrown) {
            // rethrows checked JSON errors without declaring them
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the IP cache for "all" when isPremium is true, otherwise for "free". It returns null
     * when that type has no cache entry.
     */
    @Nullable
    public final List<String> pickCityList(boolean isPremium) {
        // The string from loadServerListJson is parsed as the location JSON; null gives a null
        // result.
        String serverList = ApiClient.INSTANCE.loadServerListJson();

        if (serverList != null) {
            if (isPremium) {
                this.parseCities("all", serverList);
                List<String> cities = this.getCachedCities("all");
                if (cities != null) {
                    // With 20 or fewer entries the cached list itself is returned, not a copy.
                    if (cities.size() <= 20) {
                        return cities;
                    } else {
                        // For more than 20 entries it returns 20 consecutive items from a random
                        // start drawn from 0 to size-21. For example, 50 entries give a start of 0
                        // to 29. subList returns a view backed by the cached list.
                        int index = (new Random()).nextInt(cities.size() - 20);
                        return cities.subList(index, index + 20);
                    }
                }else{
                    return null;
                }
            } else {
                this.parseCities("free", serverList);
                List<String> cities = this.getCachedCities("free");
                if (cities != null) {
                    if (cities.size() <= 20) {
                        return cities;
                    } else {
                        int index = (new Random()).nextInt(cities.size() - 20);
                        return cities.subList(index, index + 20);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Upper-cases each tag in the default locale and appends it followed by a space. The final
     * space is then dropped, so ["vip","fast"] gives "VIP FAST".
     */
    public final String joinUpperTags(JSONArray array) {
        StringBuilder builder = new StringBuilder();
        int i = 0;
        int length = array.length();

        for(int end = length; i < end; ++i) {
            String tag = array.optString(i);
            Intrinsics.checkNotNullExpressionValue(tag, "array.optString(i)");

            String upperTag = tag.toUpperCase();
            Intrinsics.checkNotNullExpressionValue(upperTag, "(this as java.lang.String).toUpperCase()");
            builder.append(upperTag);
            builder.append(" ");
        }

        // Checked before trimming so substring never gets an end index of -1; an empty array
        // returns "".
        if (builder.length() == 0) {
            return "";
        }

        String joined = builder.toString();
        Intrinsics.checkNotNullExpressionValue(joined, "builder.toString()");
        String trimmed = joined.substring(0, builder.length() - 1);
        Intrinsics.checkNotNullExpressionValue(trimmed, "(this as java.lang.Strin…ing(startIndex, endIndex)");
        return trimmed;
    }

    public final List<String> getCachedCities(String type) {
        return LocationPresenter.cache.get(type);
    }

    /**
     * Builds a synthetic entry with country code SMART, the localized optimal-location name, user
     * type free, tag FREE, and the smart and first-position flags set. No uuid, IPs or icon URLs
     * are set on it.
     */
    public final ContinentMode.CountryMode.CityMode createSmartCity() {

        ContinentMode.CountryMode.CityMode smartCity = new ContinentMode.CountryMode.CityMode();
        String smartNameID = VpnApp.getAppContext().getString( R.string.optimal_location );

        smartCity.setCountryCode("SMART");
        Intrinsics.checkNotNullExpressionValue(smartNameID, "smartNameID");
        smartCity.setCityName(smartNameID);

        ArrayList<String> userTypes = new ArrayList();
        userTypes.add("free");
        smartCity.setUserTypes(userTypes);

        String tags = "free".toUpperCase();
        Intrinsics.checkNotNullExpressionValue(tags, "(this as java.lang.String).toUpperCase()");
        smartCity.setTags(tags);
        smartCity.setSmart(true);
        smartCity.setFirstPos(true);

        return smartCity;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
