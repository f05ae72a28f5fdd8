package com.android.vpn.purchase.base;

/**
 * In-app billing helper. Only the text of a billing response code is kept: no billing client
 * exists in the app, so nothing here starts or answers a purchase.
 */
public final class IabHelper {

    private IabHelper() {
    }

    /**
     * "code:Text" for the Play Billing response codes 0 to 8, "code:Unknown" for any other code.
     */
    public static String getResponseDescription(int code) {
        String[] messages = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
                + "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
        if (code >= 0 && code < messages.length) {
            return messages[code];
        }
        return code + ":Unknown";
    }
}
