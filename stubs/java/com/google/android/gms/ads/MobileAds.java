// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): the SDK's start.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    public static void initialize(Context context) {
        // Only logs, unlike the real call, which starts the SDK.
        Log.i(FullScreenAd.TAG, "MobileAds.initialize " + context.getPackageName());
    }
}
