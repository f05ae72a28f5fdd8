/*
 * Gives access to the country code and IP string held as static fields of FirebaseEventTracker, so
 * every holder shares one pair. loadFromPrefs copies the stored values into them, and a tracker
 * built while the code is still empty reports real_country as "nocountry_admin".
 */
package app.analytics;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.device.MainConfig;

import org.jetbrains.annotations.NotNull;

public final class AdminQueryCache
{

    @NotNull
    public final String getCountryCode()
    {
        return FirebaseEventTracker.countryCode;
    }

    @NotNull
    public final String getIp()
    {
        return FirebaseEventTracker.ip;
    }

    public final void loadFromPrefs()
    {
        // Missing entries read as "". A null result still throws, and because the country code is
        // stored first, a null IP leaves the new country code in place.
        String countryCode = MainConfig.Companion.getInstance().preferences.getString("admin_query_country_code", "");
        if (countryCode == null)
        {
            Intrinsics.throwNpe();
            throw null;
        }
        this.setCountryCode(countryCode);
        String ip = MainConfig.Companion.getInstance().preferences.getString("admin_query_ip", "");
        if (ip == null)
        {
            Intrinsics.throwNpe();
            throw null;
        }
        this.setIp(ip);
    }

    /**
     * Null is rejected with an exception. Any other value, even "", replaces the shared field.
     */
    public final void setCountryCode(@NotNull String str)
    {
        if (str == null)
        {
            Intrinsics.checkNotNullParameter(str, "<set-?>");
            throw null;
        } else
        {
            FirebaseEventTracker.countryCode = str;
            return;
        }
    }

    public final void setIp(@NotNull String str)
    {
        if (str == null)
        {
            Intrinsics.checkNotNullParameter(str, "<set-?>");
            throw null;
        } else
        {
            FirebaseEventTracker.ip = str;
            return;
        }
    }

    public AdminQueryCache(DefaultConstructorMarker marker)
    {
    }
}
