// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): a rewarded ad, whose reward is
// earned when it has been watched.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd {

    private RewardedAd(String adUnitId) {
        super("rewarded", adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        requestAd(context, new RewardedAd(adUnitId), callback);
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        // Here a first show always grants the reward; the real ad grants it only once it has been
        // watched.
        present(activity, () -> listener.onUserEarnedReward(new RewardItem() {}));
    }
}
