// Stand-in for the publisher's gamecenter platform (ads, more games, game server), not served here.
// Its ads are only logged and their state kept; the game server's clock is this machine's.
package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.doodlemobile.gamecenter.billing.util.IabHelper;
import com.doodlemobile.gamecenter.billing.util.Purchase;
import com.doodlemobile.gamecenter.fullscreen.Resources;

public class Platform {
    private static final String TAG = "Platform";
    private static Activity activity;
    private static String fullAdmobId;
    private static String faceBookAdId;
    private static boolean fullScreenShowing;
    private static Resources.GetServerTimeListener serverTimeListener;
    private static Resources.InAppBillingStartConsumeListener startConsumeListener;
    private static Resources.FullScreenCloseListener fullScreenCloseListener;
    private static Handler handler;

    public static void onCreate(Activity gameActivity, boolean showFeatureScreen, boolean useRealServerTime) {
        Log.i(TAG, "onCreate " + gameActivity.getLocalClassName() + " admob " + fullAdmobId);
        activity = gameActivity;
        fullScreenShowing = false;
    }

    public static void onStop() {
        Log.i(TAG, "onStop");
    }

    public static void onDestroy() {
        Log.i(TAG, "onDestroy");
        activity = null;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static void setFull_Admob_ID(String id) {
        fullAdmobId = id;
    }

    public static void setFaceBookADID(String id) {
        faceBookAdId = id;
        Log.i(TAG, "facebook ad " + faceBookAdId);
    }

    public static void setGetServerTimeListener(Resources.GetServerTimeListener listener) {
        serverTimeListener = listener;
    }

    public static void setInAppBillingStartConsumeListener(Resources.InAppBillingStartConsumeListener listener) {
        startConsumeListener = listener;
    }

    public static void setFullScreenCloseListener(Resources.FullScreenCloseListener listener) {
        fullScreenCloseListener = listener;
    }

    /** Answers on the main looper, so a listener set right after this call receives it. */
    public static void getServerTime() {
        Log.i(TAG, "getServerTime");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (serverTimeListener != null) {
                serverTimeListener.onServerTimeRecived(System.currentTimeMillis() / 1000);
            }
        });
    }

    /** Hands a paid purchase to the game, which consumes it through the helper. */
    public static void startConsume(IabHelper helper, Purchase purchase, IabHelper.OnConsumeFinishedListener listener) {
        Log.i(TAG, "startConsume " + purchase);
        if (startConsumeListener != null) {
            startConsumeListener.onInAppBillingStartConsume(helper, purchase, listener);
        }
    }

    public static boolean isFullScreenShowing() {
        return fullScreenShowing;
    }

    public static boolean isFullScreenSmallShowing() {
        return fullScreenShowing;
    }

    public static boolean isFullScreenSmallIsReady() {
        return activity != null && !fullScreenShowing;
    }

    public static Handler getHandler(Activity gameActivity) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            Log.i(TAG, "feature screen disabled");
                            break;
                        case 2:
                            Log.i(TAG, "more games");
                            break;
                        case 5:
                            Log.i(TAG, "feature view shown at " + ((Rect) msg.obj).toShortString());
                            break;
                        case 6:
                            Log.i(TAG, "feature view hidden");
                            break;
                        case 9:
                        case 17:
                            fullScreenShowing = true;
                            Log.i(TAG, "full screen small shown, exit " + msg.obj);
                            break;
                        case 16:
                            fullScreenShowing = false;
                            Log.i(TAG, "full screen small hidden");
                            if (fullScreenCloseListener != null) {
                                fullScreenCloseListener.onFullSCreenClosed();
                            }
                            break;
                    }
                }
            };
        }
        return handler;
    }
}
