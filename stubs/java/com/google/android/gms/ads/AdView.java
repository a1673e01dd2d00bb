// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): a banner view. Its load answers
// on the main looper; a click on it reports clicked, then opened.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener = new AdListener() {};

    public AdView(Context context) {
        super(context);
        setOnClickListener(view -> {
            adListener.onAdClicked();
            adListener.onAdOpened();
        });
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The real AdView throws IllegalStateException when the size or unit id is unset; this one
     * reports an empty id as a failed load.
     */
    public void loadAd(AdRequest request) {
        Log.i(FullScreenAd.TAG, "load banner " + adSize + " " + adUnitId);
        FullScreenAd.post(() -> {
            LoadAdError error = FullScreenAd.loadError(getContext(), adUnitId);
            if (error == null) {
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(error);
            }
        });
    }
}
