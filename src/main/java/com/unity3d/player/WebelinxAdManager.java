/*
 * Wraps the Google Mobile Ads SDK for a Unity Android app. It loads and shows a main interstitial,
 * a back-to-app interstitial, an app-open ad, a rewarded ad and a banner, and reports their events
 * to optional listener interfaces and, through UnitySendMessage, to the Unity object
 * "WebelinxCMS". The first object constructed becomes the static instance. One constructor starts
 * the interstitial chain, whose successful loads also start the back-to-app load; the other
 * initializes MobileAds and loads the app-open ad. Each ad is held in a field alongside a loaded
 * flag, and dismissing a main, back-to-app or rewarded ad starts a fresh load, so one ad of that
 * kind is kept in flight.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.List;

public class WebelinxAdManager {

    /**
     * Set only by the first constructor to run. Objects constructed later do not replace it, and
     * their own fields keep default values because both constructors skip all setup when this is
     * non-null.
     */
    public static WebelinxAdManager instance;
    /**
     * Gate read by showAd, showStartAd and showBackToAppAd. Both constructors set it true, and
     * nothing shown here clears it.
     */
    public static boolean inApp;
    /**
     * Placement name passed to every RewardAdListener callback, read from a string resource in the
     * constructors.
     */
    String firstReward;
    /**
     * Activity used to load and show rewarded ads. It stays null until rewardAM copies
     * UnityPlayer.currentActivity, and loadRewardedVideoAd does nothing while it is null.
     */
    private Activity activityUnityAd;
    AdRequest adRequest;
    private RewardedAd mRewardedVideoAd = null;
    private AdView adView;
    boolean homeScreenHasNative = false;
    private InterstitialAdListener interstitialAdListener;
    private BannerAdListener bannerAdListener;
    private RewardAdListener rewardAdListener;

    boolean startedLoading = false;
    boolean interstitialIsShow = false;
    boolean isAllAdsInit = false;

    // AM
    private InterstitialAd amInterstitial;
    private InterstitialAd amBackToAppInterstitialAd;
    private AppOpenAd mAppOpenAd = null;
    public boolean appOpenLoaded;
    private String TAG = "AppOpen";
    private InterstitialAd amStartInterstitialAd;
    private AdView amBanner;
    Context mContext;
    String[] placementsAM;
    String[] fireRates;
    int fireRateCounter;
    private List<InterstitialAd> amInterstitialAds;
    boolean fbFirst;
    boolean fbFirstInter;

    /**
     * For the main and back-to-app interstitials, callbacks receive the ad unit string as the
     * placement. For app-open events they receive an empty string.
     */
    public interface InterstitialAdListener {
        void onInterstitialLoaded(String placement);
        void onInterstitialShow(String placement);
        void onInterstitialClose(String placement);
    }

    public interface BannerAdListener {
        void onBannerLoaded();
        void onBannerFailedToLoad();
        void onBannerClicked();
    }

    /**
     * onRewardVideoReady fires after each successful load and onRewardVideoStart fires when the ad
     * appears. onRewardedVideoEnds gets true when the reward is earned and false when showing
     * fails. A dismissal without a reward reports nothing.
     */
    public interface RewardAdListener {
        void onRewardVideoStart(String placement);
        void onRewardedVideoEnds(String placement, boolean complete);
        void onRewardVideoReady();
    }

    public void setInterstitialAdListener(InterstitialAdListener interstitialAdListener){
        this.interstitialAdListener = interstitialAdListener;
    }

    public void setBannerAdListener(BannerAdListener bannerAdListener){
        this.bannerAdListener = bannerAdListener;
    }

    public void setRewardAdListener(RewardAdListener rewardAdListener){
        this.rewardAdListener = rewardAdListener;
    }

    /**
     * Returns null until a constructor has run.
     */
    public static WebelinxAdManager getInstance() {
        return instance;
    }

    /**
     * Runs setup only when no instance exists. It builds the shared request, reads the placement
     * resources and starts the main interstitial load through initAllAds. Unlike the other
     * constructor, it neither calls MobileAds.initialize nor loads an app-open ad.
     */
    public WebelinxAdManager(Context context){
        if(instance == null){
            adRequest = new AdRequest.Builder().build();
            instance = this;
            mContext = context;

            homeScreenHasNative = false;

            firstReward = context.getString(R.string.firstRewardVideo);
            placementsAM = mContext.getResources().getStringArray(R.array.interstitialArrayAM);
            fireRates = mContext.getResources().getStringArray(R.array.fireRate);

            inApp = true;

            initAllAds();
        }
    }

    /**
     * Alternative setup. It stores the home-screen flag and loads the app-open ad instead of the
     * interstitials, so the main interstitial starts loading only once showAd finds no ad.
     */
    public WebelinxAdManager(Context context, boolean placementHomeScreen){
        if(instance == null){
            adRequest = new AdRequest.Builder().build();
            instance = this;

            mContext = context;

            try {
                // MobileAds is initialized only when the configured app ID is non-empty and
                // differs, ignoring case, from the fixed placeholder value. Any exception here,
                // such as a missing resource, is swallowed, so construction continues.
                if (!"app_id_za_adMob".equalsIgnoreCase(mContext.getString(R.string.AdMobAppID))
                        && mContext.getString(R.string.AdMobAppID).length() > 0) {
                    MobileAds.initialize(mContext);
                }
            } catch (Exception e) {

            }
            homeScreenHasNative = placementHomeScreen;

            firstReward = mContext.getString(R.string.firstRewardVideo);
            placementsAM = mContext.getResources().getStringArray(R.array.interstitialArrayAM);
            fireRates = mContext.getResources().getStringArray(R.array.fireRate);

            inApp = true;

            loadAppOpenAd(mContext);
        }
    }

    /**
     * On failure the ad is cleared and a retry is scheduled. As long as loads keep failing,
     * another attempt follows about every minute. On success the ad is stored and the reward
     * listener is told it is ready.
     */
    private void loadRewardedVideoAd() {
        if(activityUnityAd== null) {
            return;
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load( activityUnityAd, mContext.getString(R.string.rewardedVideoAM),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mRewardedVideoAd = null;
                        // Counts 60000 ms with 30000 ms ticks. The tick does nothing, and only
                        // onFinish matters, calling this load again after one minute.
                        new CountDownTimer(60000,30000) {

                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {
                                loadRewardedVideoAd();
                            }
                        }.start();
                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        mRewardedVideoAd = rewardedAd;
                        if(rewardAdListener != null){
                            rewardAdListener.onRewardVideoReady();
                        }

                    }

                });
    }

    /**
     * Refreshes the activity from Unity on every call. If no ad is loaded, it only starts a load
     * and returns nothing, so a first call shows nothing and a later call after onRewardVideoReady
     * shows the ad.
     */
    public void rewardAM() {
        activityUnityAd = UnityPlayer.currentActivity;
        if (mRewardedVideoAd != null) {
            // The callback is attached before show so that start and failure reach the listener.
            // Dismissal and show failure both drop the used ad and load the next one.
            mRewardedVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.
                    mRewardedVideoAd = null;
                    loadRewardedVideoAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    mRewardedVideoAd = null;
                    loadRewardedVideoAd();
                    if(rewardAdListener != null){
                        rewardAdListener.onRewardedVideoEnds(firstReward, false);
                    }
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    if(rewardAdListener != null){
                        rewardAdListener.onRewardVideoStart(firstReward);
                    }
                }

                @Override
                public void onAdImpression() {
                    // Called when an impression is recorded for an ad.
                }
            });
            // When the reward is earned, Unity gets RewardFinished "YES" and TurnOnUserInteraction
            // before the listener hears of a completed video.
            mRewardedVideoAd.show(activityUnityAd, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    UnityPlayer.UnitySendMessage("WebelinxCMS", "RewardFinished", "YES");
                    UnityPlayer.UnitySendMessage("WebelinxCMS", "TurnOnUserInteraction", "");
                    if(rewardAdListener != null){
                        rewardAdListener.onRewardedVideoEnds(firstReward, true);
                    }
                }
            });
        } else {
            loadRewardedVideoAd();
        }
    }

    /**
     * Loads a portrait app-open ad with an AdManagerAdRequest. Both callbacks call
     * interstitialAdListener without a null check, so the listener must be set before the load
     * finishes. A failure is reported as a close so that a waiting caller can continue.
     */
    public void loadAppOpenAd(Context mAppContext){
        AppOpenAd.AppOpenAdLoadCallback loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    //OPEN
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        super.onAdLoaded(ad);
                        Log.v(TAG, "$AdOpenTAG Loaded");
                        mAppOpenAd = ad;
                        appOpenLoaded = true;
                        interstitialAdListener.onInterstitialLoaded("");
                    }

                    //LOAD FAILED
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        mAppOpenAd = null;
                        appOpenLoaded = false;
                        Log.v(TAG, "$AdOpenTAG Failed to load: " + loadAdError.getCode());
                        interstitialAdListener.onInterstitialClose("");
                    }
                };
        AdRequest request = new AdManagerAdRequest.Builder().build();
        AppOpenAd.load(mAppContext, mAppContext.getString(R.string.adOpenAM), request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /**
     * Depends only on mAppOpenAd, not on the appOpenLoaded flag.
     */
    public Boolean isAppOpenAdReady(){
        return mAppOpenAd != null;
    }

    /**
     * When no ad is ready, it reports a close at once, so callers can treat every call as ending
     * in onInterstitialClose. Dismissal and show failure clear the ad without reloading it, so
     * another app-open ad needs a new loadAppOpenAd call.
     */
    public void showAppOpenAd(Activity currentActivity) {
        Log.v(TAG, "$AdOpenTAG Show");

        if (isAppOpenAdReady()) {
            Log.v(TAG, "$AdOpenTAG Ready");
            FullScreenContentCallback showCallback =
                    new FullScreenContentCallback() {
                        //AD OPEN FAILED TO SHOW
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {

                            Log.v(TAG, "$AdOpenTAG Failed to show: ${adError.code}");
                            // Tells Unity it may try the app-open ad again, since this one could
                            // not be displayed.
                            UnityPlayer.UnitySendMessage("WebelinxCMS", "SetShouldPlayAppOpenAndroid", "true");
                            mAppOpenAd = null;
                            interstitialAdListener.onInterstitialClose("");
                        }

                        //AD OPEN SHOWED
                        @Override
                        public void onAdShowedFullScreenContent() {
                            Log.v(TAG, "$AdOpenTAG Showed");
                            UnityPlayer.UnitySendMessage("WebelinxCMS", "TakeoverDisplayed", "open");
                            interstitialAdListener.onInterstitialShow("");
                        }

                        //AD OPEN CLOSED
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            mAppOpenAd = null;
                            interstitialAdListener.onInterstitialClose("");
                        }
                    };
            mAppOpenAd.setFullScreenContentCallback(showCallback);
            mAppOpenAd.show(currentActivity);
        } else {
            interstitialAdListener.onInterstitialClose("");
        }
    }

    /**
     * Loads the back-to-app interstitial into its own field and flag. A failed load clears both
     * and schedules no retry. The next showBackToAppAd or initBackToAppAd call starts another
     * load.
     */
    public void loadBackToAppAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(mContext, mContext.getString(R.string.BackToApp), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                Log.v("INTERSTITIAL_FINISH_AM", "Loaded");
                amBackToAppInterstitialAd = interstitialAd;
                isBackToAppLoaded = true;
                if(interstitialAdListener != null){
                    interstitialAdListener.onInterstitialLoaded(mContext.getResources().getString(R.string.BackToApp));
                }
                // The flag was set just above, so this call sees a loaded ad and starts no second
                // load.
                initBackToAppAd();
                amBackToAppInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError)
                    {
                        super.onAdFailedToShowFullScreenContent(adError);
                        UnityPlayer.UnitySendMessage("WebelinxCMS", "SetShouldPlayAppOpenAndroid", "true");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();

                        Log.v("INTERSTITIAL_FINISH_AM", "Opened");
                        UnityPlayer.UnitySendMessage("WebelinxCMS", "TakeoverDisplayed", "interstitial");

                        if(interstitialAdListener != null){
                            interstitialAdListener.onInterstitialShow(mContext.getResources().getString(R.string.BackToApp));
                        }
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        // The next back-to-app ad is requested before the listener and Unity hear
                        // of the close.
                        loadBackToAppAd();
                        if(interstitialAdListener != null){
                            interstitialAdListener.onInterstitialClose(mContext.getResources().getString(R.string.BackToApp));
                        }

                        UnityPlayer.UnitySendMessage("WebelinxCMS", "SetAdblock", "");
                    }

                    @Override
                    public void onAdImpression(){
                        super.onAdImpression();
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);

                amBackToAppInterstitialAd = null;
                isBackToAppLoaded = false;
            }
        });
    }
    /**
     * True from a successful load until showBackToAppAd displays the ad.
     */
    public boolean isBackToAppLoaded = false;
    /**
     * Starts a load only when no back-to-app ad is flagged as loaded. It is called after every
     * successful main interstitial load.
     */
    void initBackToAppAd(){
        if(!isBackToAppLoaded){
        loadBackToAppAd();
        }
    }

    /**
     * Returns true only when a loaded ad was shown. Otherwise it requests a new load and returns
     * false, so a call made before the first load completes returns false and starts another load.
     */
    public boolean showBackToAppAd(Activity activity){
        if(inApp){
            if(amBackToAppInterstitialAd != null){
                if(isBackToAppLoaded) {
                    amBackToAppInterstitialAd.show(activity);
                    // The flag is cleared right after show is requested. The ad object stays in
                    // its field until the next load replaces it.
                    isBackToAppLoaded = false;
                    return true;
                }
            }
        }
        loadBackToAppAd();
        return false;
    }

    /**
     * Resets the counter to zero before starting the main interstitial load.
     */
    void initAllAds(){
        fireRateCounter = 0;
        loadAds();
    }

    void loadAds(){
            initAMInterstitial();
    }

    /**
     * Shows only the app-open ad. It returns true when one was ready and showing was requested,
     * and false otherwise without loading anything.
     */
    public boolean showStartAd(Activity activity){
        if(inApp){
            if(isAppOpenAdReady()) {
                showAppOpenAd(activity);
                return true;
            }
        }
        return false;
    }

    /**
     * The placement argument is ignored. The result is just the main interstitial flag.
     */
    public boolean isAdReady(String placement){
        if(isInterstitialLoaded){
            return true;
        }
        return false;
    }

    // Shows the loaded AdMob interstitial; starts loading ads when none exists
    public boolean showAd(Activity activity){
        // When an ad object exists but its flag is already cleared, meaning it was shown and the
        // reload is pending, this returns false without starting another load. A reload starts
        // only when amInterstitial is null, as after a failed load.
        if(inApp) {

            if(amInterstitial != null){
                if(isInterstitialLoaded) {
                    amInterstitial.show(activity);
                    return true;
                }

            }else{
                initAllAds();
            }
        }
        return false;
    }
    /**
     * Set when the main interstitial loads. Cleared when the ad actually appears on screen, not
     * when show is requested.
     */
    public boolean isInterstitialLoaded = false;
    //Init Admob Interstitial Ads
    private void initAMInterstitial(){
        // Replaces the shared request field that getBanner also reuses.
        adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(mContext, mContext.getString(R.string.interstitial), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                Log.v("INTERSTITIAL_FINISH_AM", "Loaded");
                amInterstitial = interstitialAd;
                isInterstitialLoaded = true;
                if(interstitialAdListener != null){
                    interstitialAdListener.onInterstitialLoaded(mContext.getResources().getString(R.string.interstitial));
                }
                // Every successful main interstitial load also makes sure a back-to-app ad is
                // loading or loaded.
                initBackToAppAd();
                amInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError)
                    {
                        super.onAdFailedToShowFullScreenContent(adError);
                        // Tells Unity it may play the app-open ad instead, since the interstitial
                        // could not be displayed.
                        UnityPlayer.UnitySendMessage("WebelinxCMS", "SetShouldPlayAppOpenAndroid", "true");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();

                        Log.v("INTERSTITIAL_FINISH_AM", "Opened");
                        isInterstitialLoaded = false;
                        UnityPlayer.UnitySendMessage("WebelinxCMS", "TakeoverDisplayed", "interstitial");

                        if(interstitialAdListener != null){
                            interstitialAdListener.onInterstitialShow(mContext.getResources().getString(R.string.interstitial));
                        }
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        // The next interstitial is requested before the listener and Unity hear of
                        // the close, so a new ad is already loading when they react.
                        initAMInterstitial();
                        if(interstitialAdListener != null){
                            interstitialAdListener.onInterstitialClose(mContext.getResources().getString(R.string.interstitial));
                        }

                        UnityPlayer.UnitySendMessage("WebelinxCMS", "SetAdblock", "");
                    }

                    @Override
                    public void onAdImpression(){
                        super.onAdImpression();
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);

                // No retry is scheduled. Because the field becomes null, the next showAd call
                // restarts loading through initAllAds.
                amInterstitial = null;
                isInterstitialLoaded = false;
            }
        });
    }

    //Get Admob Banner
    public AdView getBanner(Activity activity) {
        // Each call builds a new AdView with the smart banner size and replaces the stored one.
        // The caller owns placing the returned view in a layout.
        this.adView = new AdView(activity);

        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(activity.getResources().getString(R.string.bannerAM));

        //AM BANNER
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if(bannerAdListener != null){
                    bannerAdListener.onBannerLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                if(bannerAdListener != null){
                    bannerAdListener.onBannerFailedToLoad();
                }
            }

            // An opened banner is reported as a click. bannerAdListener is called here without a
            // null check, so it must be set before the user taps the banner.
            @Override
            public void onAdOpened() {
                super.onAdClicked();
                Log.v("BANNER_AM", "Opened");
                bannerAdListener.onBannerClicked();
            }
        });

        // Reuses the shared request when present and builds one otherwise, for example on an
        // object created after the static instance already existed.
        if(adRequest != null){
            adView.loadAd(adRequest);
        }else{

            adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);
        }

        Log.v("BANNER", "Return Banner");
        return adView;
    }

    /**
     * Lifecycle hooks with no action. The banner AdView is not paused or resumed here.
     */
    public void Pause(){
    }

    public void Resume(){
    }

}
