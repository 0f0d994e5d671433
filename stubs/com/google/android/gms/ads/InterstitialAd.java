// Stand-in for the ad SDK's interstitial: no network, so no ad ever loads and none is shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    /** The ad unit id that was set and the last request handed to loadAd. */
    public String adUnitId;
    public AdRequest request;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        this.request = request;
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
