// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): the reward that a rewarded ad gives.
package com.google.android.gms.ads.rewarded;

/**
 * Lacks the real getAmount and getType.
 */
public interface RewardItem {
}
