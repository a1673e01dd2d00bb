// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): how a rewarded ad's load ends.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class RewardedAdLoadCallback extends AdLoadCallback<RewardedAd> {
}
