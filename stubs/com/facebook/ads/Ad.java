// Stand-in for com.facebook.ads.Ad (Facebook Audience Network 5.x): the ad handed to listeners.
package com.facebook.ads;

public interface Ad {
}
