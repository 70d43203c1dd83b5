/*
 * Connects an ad SDK manager to the Unity game. `init` builds the ad configuration from
 * remote-config strings, registers this object as the SDK listener, and adds a hidden container at
 * the bottom of the screen for native ads. The static load, show and hide methods take an ad place
 * id and pass it to `EyuAdManager`; they do nothing until `init` has stored the activity. Listener
 * callbacks send messages to the Unity object "Gamelaungh". A reward message goes out only after
 * both the reward callback and the close callback have arrived for the same ad.
 */
package com.lansaren.shooting.ball;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lansaren.common.ad.EyuAdManager;
import com.lansaren.common.ad.EyuAdsListener;
import com.lansaren.common.ad.model.AdConfig;
import com.lansaren.common.firebase.EyuRemoteConfigHelper;
import com.unity3d.player.UnityPlayer;

public class AdHelper implements EyuAdsListener {

    public static final String AD_SETTING = "android_ad_setting";
    public static final String AD_KEY_SETTING = "android_ad_key_setting";
    public static final String AD_CACHE_SETTING = "android_ad_cache_setting";

    private static final String TAG = "AdHelper";
    private static final String OnAdShowed = "OnAdShowed";
    private static final String OnAdClosed = "OnAdClosed";
    private static final String OnAdRewarded = "OnAdRewarded";
    private static final String OnAdClicked = "OnAdClicked";

    /**
     * Created lazily by `getInstance`. The static methods use `sInst` once `sActivity` is set, and
     * that holds when `init` was called on this same instance.
     */
    private static AdHelper sInst = null;
    /**
     * Set only by `init`. Every static entry point and every callback checks it for null, so calls
     * made before `init` are ignored.
     */
    private static EyuActivity sActivity;
    /**
     * Together with `isRewarded`, this is cleared in `onAdShowed` and set by the close and reward
     * callbacks. `fireRewardEvent` fires once both are true, so the reward message is sent by
     * whichever of the two callbacks arrives second.
     */
    private boolean isClosed;
    private boolean isRewarded;

    public static AdHelper getInstance() {
        if (sInst == null) {
            sInst = new AdHelper();
        }
        return sInst;
    }

    /**
     * Native-ad host view created in `init`. It is switched between VISIBLE and GONE on the UI
     * thread by `showNativeAd` and `hideNativeAd`.
     */
    private ViewGroup nativeAdViewResult;

    public void init(final EyuActivity context) {
        sActivity = context;
        final AdConfig config = new AdConfig();
        // These keys get bundled raw-resource defaults in `EyuActivity.initSdk` before `init`
        // runs, so they return that JSON text when no fetched value exists.
        config.setAdPlaceConfigStr(EyuRemoteConfigHelper.getString(AD_SETTING));
        config.setAdKeyConfigStr(EyuRemoteConfigHelper.getString(AD_KEY_SETTING));
        config.setAdGroupConfigStr(EyuRemoteConfigHelper.getString(AD_CACHE_SETTING));
        config.setAdmobClientId(EyuRemoteConfigHelper.getString("android_admob_client_id"));
        config.setAppName(sActivity.getString(R.string.app_name));
        config.setReportEvent(false);
        EyuAdManager.getInstance().config(context, config, this);

        // The container fills the width and wraps its height, anchored to the bottom over the
        // Unity view. It starts as GONE so it takes no space until a native ad is shown.
        nativeAdViewResult = new FrameLayout(context);
        nativeAdViewResult.setVisibility(View.GONE);
        context.addContentView(nativeAdViewResult, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * Loading and showing are separate calls. Each is a no-op until `init` has stored the
     * activity.
     */
    public static void loadRewardAd(final String adPlaceId) {
        if (sActivity == null) {
            return;
        }
        EyuAdManager.getInstance().loadRewardedVideoAd(adPlaceId);
    }

    public static void loadInterstitialAd(final String adPlaceId) {
        if (sActivity == null) {
            return;
        }
        EyuAdManager.getInstance().loadInterstitialAd(adPlaceId);
    }

    public static void loadNativeAd(final String adPlaceId) {
        if (sActivity == null) {
            return;
        }
        EyuAdManager.getInstance().loadNativeAd(adPlaceId);
    }

    public static void showRewardAd(final String adPlaceId) {
        if (sActivity == null) {
            return;
        }
        EyuAdManager.getInstance().showRewardedVideoAd(sActivity, adPlaceId);
    }

    public static void showInterstitialAd(final String adPlaceId) {
        if (sActivity == null) {
            return;
        }
        EyuAdManager.getInstance().showInterstitialAd(sActivity, adPlaceId);
    }

    public static void showNativeAd(final String adPlaceId) {
        if (sActivity == null) {
            return;
        }
        // View visibility is changed on the UI thread, so the work is posted there. The container
        // is made visible before the SDK is asked to fill it.
        sActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                sInst.nativeAdViewResult.setVisibility(View.VISIBLE);
                EyuAdManager.getInstance().showNativeAd(sActivity, sInst.nativeAdViewResult, adPlaceId);
            }
        });
    }

    public static void hideNativeAd(final String adPlaceId) {
        if (sActivity == null) {
            return;
        }
        sActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                sInst.nativeAdViewResult.setVisibility(View.GONE);
                EyuAdManager.getInstance().hideNativeAd(sActivity, adPlaceId);
            }
        });
    }

    @Override
    public void onAdLoaded(String adType, String adPlaceId) {
        if (sActivity == null) {
            return;
        }
        Log.d(TAG, String.format("onAdLoaded adPlaceId=%s, adType=%s", adPlaceId, adType));
    }

    @Override
    public void onAdLoadFailed(String adPlaceId, String adType, String message, int errorCode) {
    }

    @Override
    public void onAdShowed(String adType, String adPlaceId) {
        if (sActivity == null) {
            return;
        }
        Log.d(TAG, String.format("onAdShowed adPlaceId=%s, adType=%s", adPlaceId, adType));
        // Clearing both flags on every show keeps a previous ad's close or reward from completing
        // the reward check for this one.
        isClosed = false;
        isRewarded = false;
        sInst.fireAdEvent(OnAdShowed, adPlaceId, adType);
    }

    @Override
    public void onImpression(String adType, String adPlaceId) {
    }

    @Override
    public void onAdClosed(String adType, String adPlaceId) {
        if (sActivity == null) {
            return;
        }
        Log.d(TAG, String.format("onAdClosed adPlaceId=%s, adType=%s", adPlaceId, adType));
        // The close message is sent before the reward check. When the reward came first, Unity
        // gets `OnAdClosed` and then `OnAdRewarded`.
        sInst.fireAdEvent(OnAdClosed, adPlaceId, adType);
        isClosed = true;
        sInst.fireRewardEvent(adPlaceId, adType);
    }

    @Override
    public void onAdReward(String adType, String adPlaceId) {
        if (sActivity == null) {
            return;
        }
        Log.d(TAG, String.format("onAdReward adPlaceId=%s, adType=%s", adPlaceId, adType));
        isRewarded = true;
        sInst.fireRewardEvent(adPlaceId, adType);
    }

    @Override
    public void onAdClicked(String adType, String adPlaceId) {
        if (sActivity == null) {
            return;
        }
        Log.d(TAG, String.format("onAdClicked adPlaceId=%s, adType=%s", adPlaceId, adType));
        sInst.fireAdEvent(OnAdClicked, adPlaceId, adType);
    }

    @Override
    public void onDefaultNativeAdClicked() {
        // A missing or empty URL does nothing. Otherwise the VIEW intent is restricted to the
        // "com.android.vending" package.
        String url = EyuRemoteConfigHelper.getString("android_default_native_ad_url");
        if (url != null && !url.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setPackage("com.android.vending");
            sActivity.startActivity(intent);
        }
    }

    private void fireAdEvent(String event, String adPlaceId, String adType) {
        if (sActivity == null) {
            return;
        }
        // The event string names the Unity method to call, and only the place id is passed as its
        // argument; `adType` is not sent.
        UnityPlayer.UnitySendMessage("Gamelaungh", event, adPlaceId);
    }


    private void fireRewardEvent(String adPlaceId, String adType) {
        if (isClosed && isRewarded) {
            fireAdEvent(OnAdRewarded, adPlaceId, adType);
        }
    }

}
