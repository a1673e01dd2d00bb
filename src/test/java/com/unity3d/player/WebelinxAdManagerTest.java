/*
 * Checks the manager's public methods against exact lists of what the listeners heard and what
 * Unity was sent. The test class is all three listeners at once, and each callback appends one
 * string to events. takeEvents returns and clears that list, so each assert covers only what
 * happened since the previous take, while unity() rebuilds Unity's messages from the log. Ad
 * answers arrive only when frame() or idleFor runs the main looper, so each check follows the
 * frame that lets its calls finish.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** The jobs as the game runs them: what the listeners hear, and what Unity receives (tag Unity). */
@RunWith(RobolectricTestRunner.class)
public class WebelinxAdManagerTest implements WebelinxAdManager.InterstitialAdListener,
        WebelinxAdManager.BannerAdListener, WebelinxAdManager.RewardAdListener {

    private final List<String> events = new ArrayList<>();
    private Activity game;
    private String interstitial;
    private String backToApp;

    @Before
    public void startGame() {
        WebelinxAdManager.instance = null;
        game = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = game;
        // The expected placements come from the app's string resources, so the asserts follow
        // whatever values those hold.
        interstitial = game.getString(R.string.interstitial);
        backToApp = game.getString(R.string.BackToApp);
    }

    @Test
    public void firstConstructorLoadsAndShowsTheInterstitial() {
        WebelinxAdManager ads = listen(new WebelinxAdManager(game));
        frame();
        // The first constructor loads both the interstitial and the BackToApp ad, and they are
        // heard in that order once the frame runs.
        assertEquals(List.of("loaded " + interstitial, "loaded " + backToApp), takeEvents());
        new WebelinxAdManager(game);
        assertSame(ads, WebelinxAdManager.getInstance());

        assertTrue(ads.isAdReady("any"));
        assertTrue(ads.showAd(game));
        frame();
        // A show is heard as show and then close, and the close is followed by a fresh load of the
        // same placement.
        assertEquals(List.of("show " + interstitial, "close " + interstitial, "loaded " + interstitial), takeEvents());
        assertEquals(List.of("TakeoverDisplayed(interstitial)", "SetAdblock()"), unity());
    }

    @Test
    public void showAdLoadsWhenNoneAndAFailedShowTellsUnity() {
        WebelinxAdManager ads = startedOnAppOpenPath();
        // On the app-open path no interstitial is loaded yet, so showAd returns false; the frame
        // after lets the load it started finish.
        assertFalse(ads.showAd(game));
        frame();
        assertTrue(ads.isAdReady("any"));

        // Both calls come before any frame, and Unity gets only one TakeoverDisplayed, so the
        // second show is the one that fails; that failure is expected to reach Unity as
        // SetShouldPlayAppOpenAndroid(true).
        ads.showAd(game);
        ads.showAd(game);
        frame();
        assertEquals(List.of("TakeoverDisplayed(interstitial)", "SetAdblock()", "SetShouldPlayAppOpenAndroid(true)"), unity());
    }

    @Test
    public void backToAppLoadsWhenNoneThenShows() {
        WebelinxAdManager ads = startedOnAppOpenPath();
        assertFalse(ads.showBackToAppAd(game));
        frame();
        assertEquals(List.of("loaded " + backToApp), takeEvents());

        assertTrue(ads.showBackToAppAd(game));
        frame();
        assertEquals(List.of("show " + backToApp, "close " + backToApp, "loaded " + backToApp), takeEvents());
        assertEquals(List.of("TakeoverDisplayed(interstitial)", "SetAdblock()"), unity());
    }

    @Test
    public void secondConstructorLoadsAndShowsTheAppOpenAd() {
        WebelinxAdManager ads = listen(new WebelinxAdManager(game, true));
        frame();
        // App-open events carry an empty placement, hence "loaded " with a trailing space; unlike
        // the interstitial, no reload follows the close.
        assertEquals(List.of("loaded "), takeEvents());
        assertTrue(ads.showStartAd(game));
        frame();
        assertEquals(List.of("show ", "close "), takeEvents());
        assertEquals(List.of("TakeoverDisplayed(open)"), unity());

        // With the start ad already used, showStartAd returns false, and showAppOpenAd reports a
        // close at once, without a frame.
        assertFalse(ads.showStartAd(game));
        ads.showAppOpenAd(game);
        assertEquals(List.of("close "), takeEvents());

        ads.loadAppOpenAd(game);
        frame();
        ads.showAppOpenAd(game);
        // A second show of the one loaded ad fails; it is heard as a second close and sends
        // SetShouldPlayAppOpenAndroid(true) to Unity.
        ads.showAppOpenAd(game);
        frame();
        assertEquals(List.of("loaded ", "show ", "close ", "close "), takeEvents());
        assertTrue(unity().contains("SetShouldPlayAppOpenAndroid(true)"));
    }

    @Test
    public void rewardedVideoNeedsTheGamesActivityThenLoadsAndShows() {
        WebelinxAdManager ads = startedOnAppOpenPath();
        // With no game activity, rewardAM does nothing that the listeners hear, even after a
        // frame.
        UnityPlayer.currentActivity = null;
        ads.rewardAM();
        frame();
        assertEquals(List.of(), takeEvents());

        UnityPlayer.currentActivity = game;
        // The first call with the activity set only loads; the second shows, and the second
        // "reward ready" is the reload after the close.
        ads.rewardAM();
        frame();
        assertEquals(List.of("reward ready"), takeEvents());
        ads.rewardAM();
        frame();
        String placement = game.getString(R.string.firstRewardVideo);
        assertEquals(List.of("reward start " + placement, "reward ends " + placement + " true", "reward ready"), takeEvents());
        assertEquals(List.of("RewardFinished(YES)", "TurnOnUserInteraction()"), unity());
    }

    @Test
    public void bannerLoadsAndReportsAClick() {
        WebelinxAdManager ads = startedOnAppOpenPath();
        AdView banner = ads.getBanner(game);
        assertEquals(game.getString(R.string.bannerAM), banner.getAdUnitId());
        frame();
        // No frame before the assert: the click calls back at once, and the load was already heard
        // in the frame above.
        banner.performClick();
        assertEquals(List.of("banner loaded", "banner clicked"), takeEvents());
    }

    @Test
    public void offlineLoadsFailAndTheRewardedLoadIsRetried() {
        ConnectivityManager network = game.getSystemService(ConnectivityManager.class);
        shadowOf(network).setDefaultNetworkActive(false);
        WebelinxAdManager ads = listen(new WebelinxAdManager(game, true));
        ads.showAd(game);
        ads.getBanner(game);
        ads.rewardAM();
        frame();
        // Only a close with an empty placement and the banner failure are heard; the failed
        // rewarded load tells the listeners nothing.
        assertEquals(List.of("close ", "banner failed"), takeEvents());
        assertFalse(ads.isAdReady("any"));

        shadowOf(network).setDefaultNetworkActive(true);
        // idleFor also runs tasks delayed by up to 60 seconds, so the retried rewarded load, now
        // online, is heard as "reward ready".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(List.of("reward ready"), takeEvents());
    }

    /** The second constructor's manager, once its app-open ad has loaded and been heard. */
    private WebelinxAdManager startedOnAppOpenPath() {
        WebelinxAdManager ads = listen(new WebelinxAdManager(game, true));
        frame();
        // Drops the app-open "loaded " event so each test starts from an empty list.
        takeEvents();
        return ads;
    }

    private WebelinxAdManager listen(WebelinxAdManager ads) {
        ads.setInterstitialAdListener(this);
        ads.setBannerAdListener(this);
        ads.setRewardAdListener(this);
        return ads;
    }

    private static void frame() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> takeEvents() {
        List<String> taken = new ArrayList<>(events);
        events.clear();
        return taken;
    }

    /** What Unity's WebelinxCMS object received, as method(message). */
    private static List<String> unity() {
        // Each line reads as the UnityPlayer stub writes it: UnitySendMessage("WebelinxCMS",
        // "RewardFinished", "YES") logs WebelinxCMS.RewardFinished(YES), and stripping the prefix
        // leaves RewardFinished(YES).
        return ShadowLog.getLogsForTag("Unity").stream()
                .map(item -> item.msg.replaceFirst("^WebelinxCMS\\.", ""))
                .collect(Collectors.toList());
    }

    public void onInterstitialLoaded(String placement) { events.add("loaded " + placement); }
    public void onInterstitialShow(String placement) { events.add("show " + placement); }
    public void onInterstitialClose(String placement) { events.add("close " + placement); }
    public void onBannerLoaded() { events.add("banner loaded"); }
    public void onBannerFailedToLoad() { events.add("banner failed"); }
    public void onBannerClicked() { events.add("banner clicked"); }
    public void onRewardVideoStart(String placement) { events.add("reward start " + placement); }
    public void onRewardedVideoEnds(String placement, boolean complete) {
        events.add("reward ends " + placement + " " + complete);
    }
    public void onRewardVideoReady() { events.add("reward ready"); }
}
