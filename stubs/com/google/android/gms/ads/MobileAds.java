// Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads SDK, legacy 17-19 API):
// initialisation is accepted; there is no ad server.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode, Settings settings) {
    }

    public static final class Settings {
    }
}
