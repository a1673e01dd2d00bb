// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): what the interstitial, app-open
// and rewarded ads share, and how the service answers a load. Every answer comes later, posted to the
// main looper, never inside the call; each load and show is logged under the tag Ads.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public abstract class FullScreenAd {

    static final String TAG = "Ads";

    final String kind;
    final String adUnitId;
    private FullScreenContentCallback callback = new FullScreenContentCallback() {};
    private boolean shown;

    protected FullScreenAd(String kind, String adUnitId) {
        this.kind = kind;
        this.adUnitId = adUnitId;
    }

    /** Hands the ad to the callback, or the reason that the service would give for not filling it. */
    protected static <A extends FullScreenAd> void requestAd(Context context, A ad, AdLoadCallback<A> callback) {
        Log.i(TAG, "load " + ad.kind + " " + ad.adUnitId);
        post(() -> {
            LoadAdError error = loadError(context, ad.adUnitId);
            if (error == null) {
                callback.onAdLoaded(ad);
            } else {
                callback.onAdFailedToLoad(error);
            }
        });
    }

    /** A load fails for an empty ad unit id, or when the device has no connected network. */
    static LoadAdError loadError(Context context, String adUnitId) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            return new LoadAdError(1, "empty ad unit id");
        }
        if (context.getSystemService(ConnectivityManager.class).getActiveNetwork() == null) {
            return new LoadAdError(2, "no network");
        }
        return null;
    }

    static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Shows the ad once, as a person watching and closing it would; a second show fails. */
    protected void present(Activity activity, Runnable reward) {
        Log.i(TAG, "show " + kind + " " + adUnitId);
        // The activity is ignored, and no user is awaited: showed, impression, reward and
        // dismissal all run in one task.
        post(() -> {
            if (shown) {
                callback.onAdFailedToShowFullScreenContent(new AdError(3, "the ad has already been shown"));
                return;
            }
            shown = true;
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
            if (reward != null) {
                reward.run();
            }
            callback.onAdDismissedFullScreenContent();
        });
    }
}
