// Stand-in for the maker's ad network SDK (not served, not rebuilt); see README.md.
// A show uses up a load; answers are posted on the main thread.
package com.lansaren.common.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansaren.common.ad.model.AdConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class EyuAdManager {

    private static final String TAG = "EyuAdManager";
    private static final String REWARD = "rewardAd";
    private static final String INTERSTITIAL = "interstitialAd";
    private static final String NATIVE = "nativeAd";
    private static EyuAdManager sInstance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> loaded = new HashSet<>();
    private final Map<String, View> nativeViews = new HashMap<>();
    private EyuAdsListener listener;

    public static EyuAdManager getInstance() {
        if (sInstance == null) {
            sInstance = new EyuAdManager();
        }
        return sInstance;
    }

    public void config(Activity activity, AdConfig config, EyuAdsListener listener) {
        this.listener = listener;
        Log.d(TAG, "config");
    }

    public void loadRewardedVideoAd(String adPlaceId) {
        load(REWARD, adPlaceId);
    }

    public void loadInterstitialAd(String adPlaceId) {
        load(INTERSTITIAL, adPlaceId);
    }

    public void loadNativeAd(String adPlaceId) {
        load(NATIVE, adPlaceId);
    }

    public void showRewardedVideoAd(Activity activity, String adPlaceId) {
        if (use(REWARD, adPlaceId)) {
            handler.post(() -> {
                listener.onAdShowed(REWARD, adPlaceId);
                listener.onAdReward(REWARD, adPlaceId);
                listener.onAdClosed(REWARD, adPlaceId);
            });
        }
    }

    public void showInterstitialAd(Activity activity, String adPlaceId) {
        if (use(INTERSTITIAL, adPlaceId)) {
            handler.post(() -> {
                listener.onAdShowed(INTERSTITIAL, adPlaceId);
                listener.onAdClosed(INTERSTITIAL, adPlaceId);
            });
        }
    }

    public void showNativeAd(Activity activity, ViewGroup container, String adPlaceId) {
        if (!use(NATIVE, adPlaceId)) {
            return;
        }
        hideNativeAd(activity, adPlaceId);
        TextView ad = new TextView(activity);
        ad.setText("Ad");
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.rgb(0, 120, 60));
        ad.setMinHeight(150);
        ad.setOnClickListener(v -> handler.post(() -> {
            listener.onAdClicked(NATIVE, adPlaceId);
            listener.onDefaultNativeAdClicked();
        }));
        container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        nativeViews.put(adPlaceId, ad);
        handler.post(() -> listener.onAdShowed(NATIVE, adPlaceId));
    }

    public void hideNativeAd(Activity activity, String adPlaceId) {
        View ad = nativeViews.remove(adPlaceId);
        if (ad != null) {
            ((ViewGroup) ad.getParent()).removeView(ad);
        }
    }

    public void resume(Activity activity) {
        Log.d(TAG, "resume");
    }

    public void pause(Activity activity) {
        Log.d(TAG, "pause");
    }

    public void destroyCurrent(Activity activity) {
        Log.d(TAG, "destroyCurrent");
        loaded.clear();
        nativeViews.clear();
    }

    private void load(String adType, String adPlaceId) {
        loaded.add(adType + "/" + adPlaceId);
        handler.post(() -> listener.onAdLoaded(adType, adPlaceId));
    }

    private boolean use(String adType, String adPlaceId) {
        if (loaded.remove(adType + "/" + adPlaceId)) {
            return true;
        }
        handler.post(() -> listener.onAdLoadFailed(adPlaceId, adType, "ad not loaded", -1));
        return false;
    }
}
