// Stand-in for Unity Ads, an ad service that isn't served here: initialize makes one rewarded
// placement ready, and show plays it at once to the end.
package com.unity3d.ads;

import android.app.Activity;
import android.util.Log;

public final class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED }

    private static final String TAG = "UnityAds";
    private static final String PLACEMENT = "rewardedVideo";
    private static IUnityAdsListener listener;
    private static boolean ready;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener) {
        Log.i(TAG, "initialize " + gameId);
        listener = adsListener;
        ready = true;
        listener.onUnityAdsReady(PLACEMENT);
    }

    public static void setListener(IUnityAdsListener adsListener) {
        listener = adsListener;
    }

    public static boolean isReady() {
        return ready;
    }

    public static void show(Activity activity) {
        Log.i(TAG, "show " + PLACEMENT);
        listener.onUnityAdsStart(PLACEMENT);
        listener.onUnityAdsFinish(PLACEMENT, FinishState.COMPLETED);
    }
}
