// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): what an AdView reports.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdClicked() {
    }

    public void onAdOpened() {
    }
}
