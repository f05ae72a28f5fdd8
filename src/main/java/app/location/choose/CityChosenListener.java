/*
 * Callback for the location chooser that packs the picked city's fields into an Intent under fixed
 * key_ extras. It logs the choice and hands the Intent back to the calling activity with result
 * code 1, then closes the chooser.
 */
package app.location.choose;

import android.content.Intent;

import app.ad.util.StringUtils;

import com.android.vpn.connect.StatisticFilter;
import com.android.vpn.location.item.ContinentMode;
import com.android.vpn.location.ui.ChooseActivity;

import org.jetbrains.annotations.NotNull;

public final class CityChosenListener implements ChooseActivity.ChooseMarker {

    public final ChooseActivity activity ;

    public CityChosenListener(ChooseActivity activity){
        this.activity = activity ;
    }

    public void selectLocation(@NotNull String type, @NotNull ContinentMode.CountryMode.CityMode originalData)  {
        boolean isSmart = originalData.isSmart() ;
        Intent intent = new Intent();
        intent.putExtra("key_server", originalData.getCityName());
        intent.putExtra("key_action_name", originalData.getActionName());
        intent.putExtra("key_country_code", originalData.getCountryCode());
        intent.putExtra("key_location_id", originalData.getUuid());
        intent.putExtra("key_city_special", originalData.isSpecial());
        // The smart flag comes from isSmart, while key_special_flag carries the city's pre-icon
        // URL rather than a boolean.
        intent.putExtra("key_special_flag", originalData.getPreIconUrl());
        intent.putExtra("key_select_smart", isSmart);
        StatisticFilter.Companion.appendLog("doAction", StringUtils.newStringBuilder("select to connect ").append(originalData.getCityName()).append(" from choosePage").toString());
        // setResult must come before finish so the Intent reaches the caller when the activity
        // closes.
        this.activity.setResult(1, intent);
        this.activity.finish();
    }
}
