/*
 * Runs each of the manager's two starts through one fixed script of public calls and prints what
 * follows, for a person to read rather than for asserts. startGame resets the static state the
 * manager and Unity share before each test. play then sets printing listeners and calls each
 * public method, running frame() after each call, because the ad stubs answer loads and shows only
 * on the main looper. The Unity and Ads log lines appear among the println lines in the order
 * things happened.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Unity loads this plug-in, and Unity is not here, so this does Unity's part and no more.
 * Each run is a fresh start of the game: it makes the game's activity, creates the manager as the
 * game does, sets its listeners and calls its public methods, running the main looper between calls
 * as the game's frames would. It prints every event, every Unity message (tag Unity) and the ad
 * traffic (tag Ads). Run: mvn -B -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    private Activity game;

    @Before
    public void startGame() {
        // Sends Robolectric's captured log to standard output, so the Unity and Ads lines print
        // among the println lines instead of only being stored.
        ShadowLog.stream = System.out;
        // Cleared so that the manager built in this test, not one left from an earlier test, is
        // the first one; play then checks getInstance against it.
        WebelinxAdManager.instance = null;
        game = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = game;
    }

    @Test
    public void interstitialPath() {
        System.out.println("== new WebelinxAdManager(context)");
        play(new WebelinxAdManager(game));
    }

    @Test
    public void appOpenPath() {
        System.out.println("== new WebelinxAdManager(context, true)");
        play(new WebelinxAdManager(game, true));
    }

    private void play(WebelinxAdManager ads) {
        setListeners(ads);
        // Lets the loads that the constructor started answer, since the stubs post every answer to
        // the main looper.
        frame();
        // A second construction; the next line prints whether getInstance still returns the first
        // manager, which WebelinxAdManagerTest asserts.
        new WebelinxAdManager(game);
        print("getInstance() is the first manager", WebelinxAdManager.getInstance() == ads);

        print("isAdReady", ads.isAdReady("interstitial"));
        print("showAd", ads.showAd(game));
        frame();
        print("isAdReady", ads.isAdReady("interstitial"));
        print("showAd", ads.showAd(game));
        frame();

        ads.loadBackToAppAd();
        frame();
        print("showBackToAppAd", ads.showBackToAppAd(game));
        frame();

        print("isAppOpenAdReady", ads.isAppOpenAdReady());
        print("showStartAd", ads.showStartAd(game));
        frame();
        ads.loadAppOpenAd(game);
        frame();
        print("isAppOpenAdReady", ads.isAppOpenAdReady());
        ads.showAppOpenAd(game);
        frame();
        // A second show after the loaded app-open ad was used; WebelinxAdManagerTest expects only
        // a close for that case.
        ads.showAppOpenAd(game);
        frame();

        ads.rewardAM();
        frame();
        ads.rewardAM();
        frame();

        AdView banner = ads.getBanner(game);
        frame();
        print("banner unit", banner.getAdUnitId());
        // The stub AdView's click listener reports clicked and then opened at once, so
        // onBannerClicked prints before the frame that follows.
        banner.performClick();
        frame();

        ads.Pause();
        ads.Resume();
    }

    private void setListeners(WebelinxAdManager ads) {
        ads.setInterstitialAdListener(new WebelinxAdManager.InterstitialAdListener() {
            public void onInterstitialLoaded(String placement) { print("onInterstitialLoaded", placement); }
            public void onInterstitialShow(String placement) { print("onInterstitialShow", placement); }
            public void onInterstitialClose(String placement) { print("onInterstitialClose", placement); }
        });
        ads.setBannerAdListener(new WebelinxAdManager.BannerAdListener() {
            public void onBannerLoaded() { print("onBannerLoaded", ""); }
            public void onBannerFailedToLoad() { print("onBannerFailedToLoad", ""); }
            public void onBannerClicked() { print("onBannerClicked", ""); }
        });
        ads.setRewardAdListener(new WebelinxAdManager.RewardAdListener() {
            public void onRewardVideoStart(String placement) { print("onRewardVideoStart", placement); }
            public void onRewardedVideoEnds(String placement, boolean complete) {
                print("onRewardedVideoEnds", placement + ", " + complete);
            }
            public void onRewardVideoReady() { print("onRewardVideoReady", ""); }
        });
    }

    /** One of the game's frames: what the main looper holds runs. */
    private static void frame() {
        // idle() runs every task already due, including tasks posted while it runs, but not
        // delayed ones; WebelinxAdManagerTest uses idleFor to reach those.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(String what, Object value) {
        System.out.println("-> " + what + ": " + value);
    }
}
