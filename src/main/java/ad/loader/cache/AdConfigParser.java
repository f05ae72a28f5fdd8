/*
 * Turns a JSON array of ad placements into AdConfigItem rows and hands each placement's rows to
 * AdConfigDbHelper. Each placement object supplies its name, used days and interval values. Each
 * entry of its ad_sources array adds one row that repeats those placement values beside the
 * source's own fields. parseAndStore only forwards to parseAdConfig. Rows are inserted one
 * placement at a time, so a failure partway through leaves earlier placements stored.
 */
package ad.loader.cache;

import android.content.Context;

import base.support.RuntimeHelpers;

import app.ad.config.AdConfigDbHelper;
import app.ad.config.AdConfigDbHelper.AdConfigItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdConfigParser {
    public static boolean debug;
    public static boolean parsed;
    public static final AdConfigParser INSTANCE = new AdConfigParser();

    /**
     * Static entry that runs parseAdConfig on the given parser and adds no behavior of its own.
     */
    public static final void parseAndStore(AdConfigParser parser, Context context, String config){
    	parser.parseAdConfig(context, config);
    }

    public final void parseAdConfig(Context context, String config) {
        try {
            // A string that is not a JSON array throws here, and the catch ends parsing with
            // nothing stored.
            JSONArray jSONArray = new JSONArray(config);
            int rangeTo = jSONArray.length();
            // The index runs from 0 up to and including length. At index length, optJSONObject
            // returns null, so that pass only reaches the stop check. An empty array therefore
            // does one pass and stores nothing.
            if (0 <= rangeTo) {
                int i = 0;
                while (true) {
                    JSONObject optJSONObject = jSONArray.optJSONObject(i);
                    if (optJSONObject != null) {
                        // getString and getInt throw when a key is missing or cannot be converted.
                        // The catch then stops the whole parse, and later placements are never
                        // read.
                        String placementName = optJSONObject.getString("ad_placement_name");
                        String usedDays = optJSONObject.getString("used_days");
                        int intervalTimes = optJSONObject.getInt("interval_times");
                        int intervalTime = optJSONObject.getInt("interval_time");
                        JSONArray optJSONArray = optJSONObject.optJSONArray("ad_sources");
                        // A placement without an ad_sources array stores no rows.
                        if (optJSONArray != null) {
                            ArrayList<AdConfigItem> arrayList = new ArrayList<>();
                            int rangeTo2 = optJSONArray.length();
                            if (0 <= rangeTo2) {
                                int i4 = 0;
                                while (true) {
                                    JSONObject optJSONObject2 = optJSONArray.optJSONObject(i4);
                                    if (optJSONObject2 != null) {
                                        String sourceName = optJSONObject2.getString("source_name");
                                        boolean isEnable = optJSONObject2.getBoolean("is_enable");
                                        int expireTime = optJSONObject2.getInt("expire_time");
                                        String adId = optJSONObject2.getString("ad_id");
                                        int priority = optJSONObject2.getInt("priority");
                                        RuntimeHelpers.checkValueNotNull(placementName, "placementName");
                                        RuntimeHelpers.checkValueNotNull(usedDays, "usedDays");
                                        RuntimeHelpers.checkValueNotNull(sourceName, "sourceName");
                                        RuntimeHelpers.checkValueNotNull(adId, "adId");
                                        // The last two arguments are fixed at 1 and 0L for every
                                        // row. Example: a placement with two sources yields two
                                        // items that share placementName, usedDays and both
                                        // interval values.
                                        arrayList.add(new AdConfigItem(placementName, usedDays, intervalTimes, intervalTime, sourceName, isEnable, expireTime, adId, priority, 1, 0L));
                                    }
                                    if (i4 == rangeTo2) {
                                        break;
                                    }
                                    i4++;
                                }
                            }
                            // Called once per placement, including with an empty list when
                            // ad_sources holds no objects.
                            AdConfigDbHelper.getInstance(context).insertItems(arrayList);
                        }
                    }
                    if (i == rangeTo) {
                        return;
                    }
                    i++;
                }
            }
        } catch (Exception e) {
            boolean isDebug = debug;
        }
    }
}
