// Stand-in for com.facebook.ads.AdError (Facebook Audience Network 5.x): the error handed to a
// listener, with its message.
package com.facebook.ads;

public class AdError {
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
