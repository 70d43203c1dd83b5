// Stand-in for the maker's shared SDK (not served); see README.md.
package com.lansaren.common.ad;

public interface EyuAdsListener {
    void onAdLoaded(String adType, String adPlaceId);

    void onAdLoadFailed(String adPlaceId, String adType, String message, int errorCode);

    void onAdShowed(String adType, String adPlaceId);

    void onImpression(String adType, String adPlaceId);

    void onAdClosed(String adType, String adPlaceId);

    void onAdReward(String adType, String adPlaceId);

    void onAdClicked(String adType, String adPlaceId);

    void onDefaultNativeAdClicked();
}
