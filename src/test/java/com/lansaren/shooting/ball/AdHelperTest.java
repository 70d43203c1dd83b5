/*
 * Robolectric tests that drive AdHelper's load and show calls for rewarded, interstitial and
 * native ads. They check the outcome through the messages logged for the Gamelaungh game object,
 * the views under the activity's content, and the intents it starts. Every AdHelper call is
 * followed by Game.idle so that work queued on the main looper runs before anything is asserted.
 */
package com.lansaren.shooting.ball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansaren.common.firebase.EyuRemoteConfigHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {

    private EyuActivity activity;

    @Before
    public void start() {
        // Each test gets a fresh activity that is already created, started, resumed and idled.
        activity = Game.start().get();
    }

    /**
     * Returns the last child of android.R.id.content, which the assertions treat as the container
     * that showNativeAd added.
     */
    private ViewGroup showNativeAd() {
        AdHelper.loadNativeAd("native_ad");
        Game.idle();
        AdHelper.showNativeAd("native_ad");
        Game.idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void rewardedAdIsShownClosedAndRewarded() {
        AdHelper.loadRewardAd("reward_ad");
        Game.idle();
        AdHelper.showRewardAd("reward_ad");
        Game.idle();

        // Order is checked: shown, then closed, then rewarded, so the reward message arrives after
        // the close.
        assertEquals(Arrays.asList("Gamelaungh.OnAdShowed: reward_ad", "Gamelaungh.OnAdClosed: reward_ad",
                "Gamelaungh.OnAdRewarded: reward_ad"), Game.unity("Gamelaungh"));
    }

    @Test
    public void interstitialAdIsShownAndClosedWithoutReward() {
        AdHelper.loadInterstitialAd("interstitial_ad");
        Game.idle();
        AdHelper.showInterstitialAd("interstitial_ad");
        Game.idle();

        // The list must hold exactly these two messages, so an interstitial must never send
        // OnAdRewarded.
        assertEquals(Arrays.asList("Gamelaungh.OnAdShowed: interstitial_ad", "Gamelaungh.OnAdClosed: interstitial_ad"),
                Game.unity("Gamelaungh"));
    }

    @Test
    public void nativeAdShowsInItsContainerUntilHidden() {
        ViewGroup container = showNativeAd();

        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals("Ad", ((TextView) container.getChildAt(0)).getText());

        AdHelper.hideNativeAd("native_ad");
        Game.idle();
        // Hiding both makes the container GONE and removes the ad view from it.
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void nativeAdClickOpensTheStorePageFromRemoteConfig() {
        showNativeAd().getChildAt(0).performClick();
        Game.idle();

        // Index 1, because one Gamelaungh message is logged before the click.
        assertEquals("Gamelaungh.OnAdClicked: native_ad", Game.unity("Gamelaungh").get(1));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.lansaren.shooting.ball", intent.getDataString());
        // The click opens the remote config's default native ad URL in the Play Store app package.
        assertEquals("com.android.vending", intent.getPackage());

        // Overriding that setting with an empty value makes the next click start no activity.
        EyuRemoteConfigHelper.initRemoteConfig(activity, Collections.singletonMap("android_default_native_ad_url", ""));
        showNativeAd().getChildAt(0).performClick();
        Game.idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
