// Stand-in for com.facebook.ads.AudienceNetworkAds (Facebook Audience Network 5.x): initialisation
// is accepted; there is no ad server.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
    }
}
