/*
 * Hosts the Unity game in an Android activity and bridges it to billing, ads, analytics, server
 * time and local notifications. onCreate does the setup: it registers Platform and Store callbacks
 * that report back to the Unity object BillingManager through UnitySendMessage. Ad and view
 * requests go through the internal* methods, which only post a code to myHandler. Its
 * handleMessage then calls the matching _internal* method, which either changes a view or forwards
 * a Platform code to Platform's own handler when Platform has an activity. mIsAdFree is loaded
 * from preferences and set by most purchases, and it gates the show requests for the feature view
 * and both small full-screen variants.
 */
package com.cg.cowboy;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.billing.Goods;
import com.doodlemobile.gamecenter.billing.Store;
import com.doodlemobile.gamecenter.billing.util.IabHelper;
import com.doodlemobile.gamecenter.billing.util.Purchase;
import com.doodlemobile.gamecenter.fullscreen.Resources;
import com.flurry.android.FlurryAgent;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements IUnityAdsListener so that the Unity Ads callbacks below arrive on this instance; both
 * initialize and setListener receive this.
 */
public class MainActivity extends UnityPlayerActivity implements IUnityAdsListener {
    private static final String Admob_ID = "YOUR_ADMOB_AD_UNIT_ID";
    private static final String FACEBOOK_ADS_ID = "YOUR_FACEBOOK_PLACEMENT_ID";

    private static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";

    /**
     * Fixed rectangles for the feature view, picked by internalShowFeatureView. That method
     * compares them by reference, so the same constant object must be reused rather than an equal
     * new Rect.
     */
    private static final Rect FEATRURE_VIEW_RECT_MIDDLE = new Rect(150, 410, 650, 480);
    private static final Rect FEATRURE_VIEW_RECT_LEFT = new Rect(0, 394, 600, 480);
    private static final Rect FEATRURE_VIEW_RECT_RIGHT = new Rect(200, 394, 800, 480);
    private static final Rect FEATRURE_VIEW_RECT_MIDDLE_LONG = new Rect(100, 394, 700, 480);
    private static final Rect FEATRURE_VIEW_RECT_BOTTOM_LEFT_LONG = new Rect(70, 394, 670, 480);
    private static final Rect FEATRURE_VIEW_RECT_BOTTOM_LEFT_Short = new Rect(0, 410, 430, 480);

    /**
     * Product ids in the order Store is built with. Each Goods below reads its id by index, so
     * reordering this array changes which products grant ad-free status.
     */
    private static final String[] GOODS_ID = new String[]{
        "cowboy_gold_1",
        "cowboy_gold_2",
        "cowboy_gold_3",
        "cowboy_gold_4",
        "cowboy_gold_5",
        "cowboy_gold_6",
        "cowboy_gem_1",
        "cowboy_gem_2",
        "cowboy_gem_3",
        "cowboy_gem_4",
        "cowboy_gem_5",
        "cowboy_gem_6",
        "cowboy_lto_1",
        "cowboy_lto_2",
        "cowboy_lto_3"
    };

    /**
     * Static, so every instance of the class shares it; onCreate sets it true and
     * _internalHideFakeloading sets it false.
     */
    private static boolean isShowingFakeLoading = true;
    /**
     * Sent as the unityClass extra of each notification scheduled through internalSetNotification.
     */
    public static String ActivityName = "com.cg.cowboy.MainActivity";

    private View mainLayout;

    private RelativeLayout fakeLoading;
    /**
     * The currently chosen feature view position; null means hidden, and _internalShowFeatureView
     * sends nothing while it is null.
     */
    private Rect featrueViewRect;

    /**
     * Created in onCreate; the purchase callbacks write through it, so they depend on onCreate
     * having run first.
     */
    private SharedPreferencesHelper mSph;

    // 用户是否购买过去广告
    private int mIsAdFree;

    /**
     * Wall-clock milliseconds taken in onCreate, the base that internalGetLeftTime measures from.
     */
    private long startTime;

    /**
     * Name of the Unity game object that receives every UnitySendMessage call in this class.
     */
    private String unityBillingObjectName = "BillingManager";
    private String unityPurcaseSuccessFunName = "onPurcaseSuccess";

    private String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    protected final String AD_FREE = "adFree";

    /**
     * Each Goods overrides onPurchaseSuccess and tells Unity which id was bought. All except
     * indexes 0 and 6 first set mIsAdFree to 1 and persist it under adFree, so buying any of those
     * products also removes ads on later launches.
     */
    private Store store = new Store(base64EncodedPublicKey, new Goods(GOODS_ID[0]) {
        @Override
        public void onPurchaseSuccess(Purchase purchase) {
            // Index 0 only notifies Unity and leaves the ad-free flag untouched.
            UnityPlayer.UnitySendMessage(unityBillingObjectName, unityPurcaseSuccessFunName, GOODS_ID[0]);
        }
    }, new Goods(GOODS_ID[1]) {
        @Override
        public void onPurchaseSuccess(Purchase purchase) {
            // Memory and preferences are updated together, so the change applies at once and
            // survives a restart.
            mIsAdFree = 1;
            mSph.putInt(AD_FREE, mIsAdFree);
            UnityPlayer.UnitySendMessage(unityBillingObjectName, unityPurcaseSuccessFunName, GOODS_ID[1]);
        }
    }, new Goods(GOODS_ID[2]) {
        @Override
        public void onPurchaseSuccess(Purchase purchase) {
            mIsAdFree = 1;
            mSph.putInt(AD_FREE, mIsAdFree);
            UnityPlayer.UnitySendMessage(unityBillingObjectName, unityPurcaseSuccessFunName, GOODS_ID[2]);
        }
    }, new Goods(GOODS_ID[3]) {
        @Override
        public void onPurchaseSuccess(Purchase purchase) {
            mIsAdFree = 1;
            mSph.putInt(AD_FREE, mIsAdFree);
            UnityPlayer.UnitySendMessage(unityBillingObjectName, unityPurcaseSuccessFunName, GOODS_ID[3]);
        }
    }, new Goods(GOODS_ID[4]) {
        @Override
        public void onPurchaseSuccess(Purchase purchase) {
            mIsAdFree = 1;
            mSph.putInt(AD_FREE, mIsAdFree);
            UnityPlayer.UnitySendMessage(unityBillingObjectName, unityPurcaseSuccessFunName, GOODS_ID[4]);
        }
    }, new Goods(GOODS_ID[5]) {
        @Override
        public void onPurchaseSuccess(Purchase purchase) {
            mIsAdFree = 1;
            mSph.putInt(AD_FREE, mIsAdFree);
            UnityPlayer.UnitySendMessage(unityBillingObjectName, unityPurcaseSuccessFunName, GOODS_ID[5]);
        }
    }, new Goods(GOODS_ID[6]) {
        @Override
        public void onPurchaseSuccess(Purchase purchase) {
            // Index 6, like index 0, only notifies Unity.
            UnityPlayer.UnitySendMessage(unityBillingObjectName, unityPurcaseSuccessFunName, GOODS_ID[6]);
        }
    }, new Goods(GOODS_ID[7]) {
        @Override
        public void onPurchaseSuccess(Purchase purchase) {
            mIsAdFree = 1;
            mSph.putInt(AD_FREE, mIsAdFree);
            UnityPlayer.UnitySendMessage(unityBillingObjectName, unityPurcaseSuccessFunName, GOODS_ID[7]);
        }
    }, new Goods(GOODS_ID[8]) {
        @Override
        public void onPurchaseSuccess(Purchase purchase) {
            mIsAdFree = 1;
            mSph.putInt(AD_FREE, mIsAdFree);
            UnityPlayer.UnitySendMessage(unityBillingObjectName, unityPurcaseSuccessFunName, GOODS_ID[8]);
        }
    }, new Goods(GOODS_ID[9]) {
        @Override
        public void onPurchaseSuccess(Purchase purchase) {
            mIsAdFree = 1;
            mSph.putInt(AD_FREE, mIsAdFree);
            UnityPlayer.UnitySendMessage(unityBillingObjectName, unityPurcaseSuccessFunName, GOODS_ID[9]);
        }
    }, new Goods(GOODS_ID[10]) {
        @Override
        public void onPurchaseSuccess(Purchase purchase) {
            mIsAdFree = 1;
            mSph.putInt(AD_FREE, mIsAdFree);
            UnityPlayer.UnitySendMessage(unityBillingObjectName, unityPurcaseSuccessFunName, GOODS_ID[10]);
        }
    }, new Goods(GOODS_ID[11]) {
        @Override
        public void onPurchaseSuccess(Purchase purchase) {
            mIsAdFree = 1;
            mSph.putInt(AD_FREE, mIsAdFree);
            UnityPlayer.UnitySendMessage(unityBillingObjectName, unityPurcaseSuccessFunName, GOODS_ID[11]);
        }
    }, new Goods(GOODS_ID[12]) {
        @Override
        public void onPurchaseSuccess(Purchase purchase) {
            mIsAdFree = 1;
            mSph.putInt(AD_FREE, mIsAdFree);
            UnityPlayer.UnitySendMessage(unityBillingObjectName, unityPurcaseSuccessFunName, GOODS_ID[12]);
        }
    }, new Goods(GOODS_ID[13]) {
        @Override
        public void onPurchaseSuccess(Purchase purchase) {
            mIsAdFree = 1;
            mSph.putInt(AD_FREE, mIsAdFree);
            UnityPlayer.UnitySendMessage(unityBillingObjectName, unityPurcaseSuccessFunName, GOODS_ID[13]);
        }
    }, new Goods(GOODS_ID[14]) {
        @Override
        public void onPurchaseSuccess(Purchase purchase) {
            mIsAdFree = 1;
            mSph.putInt(AD_FREE, mIsAdFree);
            UnityPlayer.UnitySendMessage(unityBillingObjectName, unityPurcaseSuccessFunName, GOODS_ID[14]);
        }
    });


    /**
     * Empty, so a HANDLER_BILLING_CREATE message reaches here and does nothing; store.onCreate
     * already runs in onCreate.
     */
    protected void startBilling() {
    }

    /**
     * Tears down Platform and Store, then finishes the activity; both the HANDLER_BILLING_DESTORY
     * message and onDestroy call it.
     */
    protected void endBilling() {
        Platform.onDestroy();
        store.onDestroy();
        finish();
    }

    /**
     * Posts type as the message code to the Store's billing handler; Store decides what each code
     * means.
     */
    protected void purchase(int type) {
        billHandler.sendEmptyMessage(type);
    }

    /**
     * Field initializers run in declaration order, so store already exists when this line runs.
     */
    public final Handler billHandler = store.getBillingHandler();

    /**
     * Order matters here. Platform is set up before Store, the layout is added over the Unity
     * view, and the fake-loading view is looked up from that layout. Preferences load before any
     * purchase callback can write to them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("Cowboy", "onCreate java1");
        super.onCreate(savedInstanceState);
        Platform.setFull_Admob_ID(Admob_ID);
        Platform.onCreate(this, true, useRealServeTime);

        Platform.setFaceBookADID(FACEBOOK_ADS_ID);

        store.onCreate(this);

        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mainLayout = this.getLayoutInflater().inflate(
                R.layout.activity_main, null);
        // addContentView layers the inflated layout on top of the existing Unity content instead
        // of replacing it.
        this.addContentView(mainLayout, layoutParam);

        fakeLoading = findViewById(R.id.fake_loading);
        isShowingFakeLoading = true;
        Log.d("Cowboy", "isShowingFakeLoading = true");

        // Preferences file named Cowboy; the adFree key defaults to 0, meaning ad removal was not
        // bought.
        mSph = new SharedPreferencesHelper(this, "Cowboy");
        // 默认为0，代表没有购买去广告功能，1则代表购买去广告功能
        mIsAdFree = mSph.getInt(AD_FREE, 0);

        // 计算游戏存活时间
        startTime = System.currentTimeMillis();

        // Requests the server time; the result arrives through the listener registered next, which
        // stores it in ServeTime.
        Platform.getServerTime();
        Platform.setGetServerTimeListener(new Resources.GetServerTimeListener() {
            @Override
            public void onServerTimeRecived(long serverSecondTime) {
                // The value is in seconds; the day log divides by 86400, so 172800 logs day 2.
                ServeTime = serverSecondTime;
                Log.i("ServerTime", "ServerSecondTime: " + serverSecondTime);
                Log.i("ServerTime", "ServerDayTime: " + serverSecondTime / (3600 * 24));
                // Update The Server Time
                if (serverSecondTime > 0) {
                    // Only a positive time sends HasUpdateSeverTime, so a result of 0 or less
                    // still overwrites ServeTime but Unity is not told.
                    UnityPlayer.UnitySendMessage(unityBillingObjectName, "HasUpdateSeverTime", "");
                }
            }
        });

        Platform.setInAppBillingStartConsumeListener(new Resources.InAppBillingStartConsumeListener() {
            @Override
            public void onInAppBillingStartConsume(IabHelper mHelper, Purchase purchase, IabHelper.OnConsumeFinishedListener mConsumeFinishedListener) {
                Log.i("InAppBillingStartConsume", "Starting Consume, but connect server first.");
                try {
                    // Consumption starts only when all three arguments are non-null; otherwise the
                    // purchase is just logged and stays unconsumed.
                    if (mHelper != null && purchase != null && mConsumeFinishedListener != null) {
                        mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                    } else {
                        Log.i("DoodleStore", "StartConsumeListener failed, mHelper = " + mHelper +
                                ", purchase = " + purchase + ", mConsumeFinishedlistener = " + mConsumeFinishedListener);
                    }
                } catch (IllegalStateException e) {
                    // An IllegalStateException from consumeAsync is printed and does not propagate
                    // to the caller.
                    e.printStackTrace();
                }
            }
        });

        Platform.setFullScreenCloseListener(new Resources.FullScreenCloseListener() {
            @Override
            public void onFullSCreenClosed() {
                Log.e("FullScreenCallBack", "FullScreen Closed!");
                // Closing the full-screen ad is reported to Unity as onFullScreenSmallClosed with
                // an empty argument.
                UnityPlayer.UnitySendMessage(unityBillingObjectName, "onFullScreenSmallClosed", "");
            }
        });

        // init unity ads
        Log.w("tag", "==== UnityAds onCreate initialize111: " + API_LEVEL);
        // Unity Ads is set up only on API level 9 or higher. The log line above runs before this
        // call, so on the first run it prints the initial 0 of API_LEVEL.
        if (CanShowAdsVersion()) {
            try {
                // Any exception from ad setup is printed and ignored, so the activity still starts
                // without ads.
                UnityAds.initialize(this, "YOUR_UNITY_ADS_GAME_ID", this);
                UnityAds.setListener(this);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Flurry sessions bracket the visible period: the session starts here and ends in onStop.
        FlurryAgent.onStartSession(this, FLURRY_API_KEY);
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
        Platform.onStop();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // endBilling repeats Platform.onDestroy, then tears down the Store and calls finish.
        super.onDestroy();
        Platform.onDestroy();
        endBilling();
    }

    /**
     * Built with the no-argument Handler constructor, so it runs each case on the thread that
     * constructed the activity. Codes with no matching case are ignored.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_RATING:
                    _internalDirectToMarket();
                    break;
                case HANDLER_FEATURE_VIEW_SHOW:
                    _internalShowFeatureView();
                    break;
                case HANDLER_FEATRUE_VIEW_HIDE:
                    _internalHideFeatureView();
                    break;
                case HANDLER_FEATURE_SCREEN_DISABLE:
                    _interanlDisableFeatureScreen();
                    break;
                case HANDLER_FAKE_LOADING_HIDE:
                    _internalHideFakeloading();
                    break;
                case HANDLER_MOREGAMES:
                    _internalMoreGames();
                    break;

                case HANDLER_FULL_SCREEN_SMALL_SHOW:
                    _internalShowFullScreenSmall();
                    break;
                case HANDLER_FULL_SCREEN_SMALLEXIT_SHOW:
                    _internalShowFullScreenSmallExit();
                    break;
                case HANDLER_FULL_SCREEN_SMALL_HIDE:
                    _internalHideFullScreenSmall();
                    break;
                case HANDLER_BILLING_CREATE:
                    startBilling();
                    break;
                case HANDLER_BILLING_DESTORY:
                    endBilling();
                    break;
            }
        }
    }

    /**
     * Hides the overlay and clears the static flag that isFakeLoadingShowing returns.
     */
    private void _internalHideFakeloading() {
        Log.d("Cowboy", "_internalHideFakeloading");
        fakeLoading.setVisibility(View.GONE);
        isShowingFakeLoading = false;
    }

    private void _internalDirectToMarket() {
        Intent it = new Intent(Intent.ACTION_VIEW);
        // Opens this package's store listing through the market scheme. If no app handles it,
        // startActivity throws and a toast is shown instead.
        it.setData(Uri.parse("market://details?id=" + getPackageName()));
        try {
            startActivity(it);
        } catch (Exception ex) {
            Toast.makeText(this, "Market Not Work", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Each Platform wrapper below does nothing when Platform has no activity; otherwise it
     * forwards a Platform handler code unchanged. This one passes false as the message object.
     */
    private void _internalShowFullScreenSmall() {
        if (Platform.getActivity() != null) {
            Message msg = Platform.getHandler(this).obtainMessage(9, false);
            Platform.getHandler(this).sendMessage(msg);
        }
    }

    private void _internalShowFullScreenSmallExit() {
        if (Platform.getActivity() != null) {
            // Same as the small show, but with its own code and true as the message object.
            Message msg = Platform.getHandler(this).obtainMessage(17, true);
            Platform.getHandler(this).sendMessage(msg);
        }
    }

    private void _internalHideFullScreenSmall() {
        if (Platform.getActivity() != null) {
            Platform.getHandler(this).sendEmptyMessage(16);
        }
    }

    private void _internalShowFeatureView() {
        if (featrueViewRect != null && Platform.getActivity() != null) {
            // Passes the current rectangle as the message object; no message is sent when no
            // position is chosen.
            Message msg = Message.obtain(Platform.getHandler(this),
                    5, featrueViewRect);
            Platform.getHandler(this).sendMessage(msg);
        }
    }

    private void _internalHideFeatureView() {
        if (Platform.getActivity() != null) {
            Platform.getHandler(this).sendEmptyMessage(6);
        }
    }

    private void _interanlDisableFeatureScreen() {
        // Also skipped while a full-screen ad is showing.
        if (!Platform.isFullScreenShowing() && Platform.getActivity() != null) {
            Platform.getHandler(this).sendEmptyMessage(1);
        }
    }

    private void _internalMoreGames() {
        if (Platform.getActivity() != null) {
            Platform.getHandler(this).sendEmptyMessage(2);
        }
    }

    /**
     * Message codes for myHandler. Each must match a case in MyHandler.handleMessage, and no two
     * may share a value.
     */
    private final int HANDLER_RATING = 0;
    private final int HANDLER_FEATURE_VIEW_SHOW = 1;
    private final int HANDLER_FEATRUE_VIEW_HIDE = 2;
    private final int HANDLER_FEATURE_SCREEN_DISABLE = 3;
    private final int HANDLER_FAKE_LOADING_HIDE = 5;
    private final int HANDLER_MOREGAMES = 6;

    private final int HANDLER_FULL_SCREEN_SMALL_SHOW = 7;
    private final int HANDLER_FULL_SCREEN_SMALLEXIT_SHOW = 8;
    private final int HANDLER_FULL_SCREEN_SMALL_HIDE = 9;

    private final int HANDLER_BILLING_CREATE = 12;
    private final int HANDLER_BILLING_DESTORY = 13;

    /**
     * Created during construction, before onCreate runs.
     */
    private MyHandler myHandler = new MyHandler();

    /**
     * location picks a rectangle: 1 left, 2 right, 3 middle long, 4 bottom-left long, 5
     * bottom-left short, and any other value middle. Asking again for the current location returns
     * without posting, except 5, which posts every time. For example, calling with 2 twice selects
     * RIGHT and posts once. Ad-free users get nothing.
     */
    private void internalShowFeatureView(int location) {
        if (mIsAdFree == 1) {
            return;
        } else {
            if (location == 1) {

                if (featrueViewRect == FEATRURE_VIEW_RECT_LEFT) {
                    return;
                }
                featrueViewRect = FEATRURE_VIEW_RECT_LEFT;
            } else if (location == 2) {
                if (featrueViewRect == FEATRURE_VIEW_RECT_RIGHT) {
                    return;
                }
                featrueViewRect = FEATRURE_VIEW_RECT_RIGHT;
            } else if (location == 3) {
                if (featrueViewRect == FEATRURE_VIEW_RECT_MIDDLE_LONG) {
                    return;
                }
                featrueViewRect = FEATRURE_VIEW_RECT_MIDDLE_LONG;
            } else if (location == 4) {
                if (featrueViewRect == FEATRURE_VIEW_RECT_BOTTOM_LEFT_LONG) {
                    return;
                }
                featrueViewRect = FEATRURE_VIEW_RECT_BOTTOM_LEFT_LONG;
            } else if (location == 5) {
                featrueViewRect = FEATRURE_VIEW_RECT_BOTTOM_LEFT_Short;
            } else {
                if (featrueViewRect == FEATRURE_VIEW_RECT_MIDDLE) {
                    return;
                }
                featrueViewRect = FEATRURE_VIEW_RECT_MIDDLE;
            }
            myHandler.sendEmptyMessage(HANDLER_FEATURE_VIEW_SHOW);
        }
    }

    private void internalHideFeatureView() {
        // Clearing the rectangle first lets the next show request post again for any location.
        featrueViewRect = null;
        myHandler.sendEmptyMessage(HANDLER_FEATRUE_VIEW_HIDE);
    }

    private void internalDirectToMarket() {
        myHandler.sendEmptyMessage(HANDLER_RATING);
    }

    private void internalDisableFeatureScreen() {
        myHandler.sendEmptyMessage(HANDLER_FEATURE_SCREEN_DISABLE);
    }

    /**
     * Server time in seconds; it stays -1 until the first callback arrives.
     */
    private long ServeTime = -1;

    public long GetServeTime() {
        return ServeTime;
    }

    private boolean useRealServeTime = true;

    public void ResetServeTime() {
        // Requests a new time; the result comes back through the listener set in onCreate.
        Platform.getServerTime();
    }

    private void internalHideFakeLoading() {
        myHandler.sendEmptyMessage(HANDLER_FAKE_LOADING_HIDE);
    }

    private boolean isFakeLoadingShowing() {
        return isShowingFakeLoading;
    }

    private void internalMoreGames() {
        myHandler.sendEmptyMessage(HANDLER_MOREGAMES);
    }

    // 计算并返回游戏存活时间
    private float internalGetLeftTime() {
        // Returns the milliseconds since onCreate as a float; for example, 90000 means one and a
        // half minutes.
        return System.currentTimeMillis() - startTime;
    }

    private int internalGetAdFree() {
        return mIsAdFree;
    }

    private void internalStartBilling() {
        myHandler.sendEmptyMessage(HANDLER_BILLING_CREATE);
    }

    private void internalEndBilling() {
        myHandler.sendEmptyMessage(HANDLER_BILLING_DESTORY);
    }

    private void internalShowFullScreenSmall() {

        // Small full-screen shows are skipped for ad-free users, but hide requests are not gated.
        if (mIsAdFree != 1) {
            myHandler.sendEmptyMessage(HANDLER_FULL_SCREEN_SMALL_SHOW);
        }

    }

    private void internalShowFullScreenExitSmall() {

        if (mIsAdFree != 1) {
            myHandler.sendEmptyMessage(HANDLER_FULL_SCREEN_SMALLEXIT_SHOW);
        }

    }

    private void internalHideFullScreenSmall() {
        myHandler.sendEmptyMessage(HANDLER_FULL_SCREEN_SMALL_HIDE);
    }

    private boolean internalIsFullScreenSmallShowing() {
        return Platform.isFullScreenSmallShowing();
    }

    private boolean internalIsFulScreenSmallReady() {
        return Platform.isFullScreenSmallIsReady();
    }

    /**
     * Cancels the alarm for id by rebuilding a PendingIntent with the same receiver, action and
     * request code. Extras are not part of PendingIntent matching, so they need not be repeated.
     * It works on UnityPlayer.currentActivity rather than this.
     */
    public void internalCancelNotification(int id) {

        Activity currentActivity = UnityPlayer.currentActivity;
        AlarmManager am = (AlarmManager) currentActivity.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(currentActivity, MyReceiver.class).setAction(MyReceiver.class.getName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(currentActivity, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        am.cancel(pendingIntent);

        Log.i("Notification", "cancel Notification:" + id);

    }


    public void internalSetNotification(int id, long delay, String message) {
        Log.i("Notification", id + "  " + delay + " " + message);
        // Passes ActivityName as the class and the literal type as the Type extra.
        SetNotification(id, ActivityName, delay, message, "type");
    }

    /**
     * Schedules a one-shot broadcast to MyReceiver, delay seconds from now by wall clock, that
     * wakes the device. For example, a delay of 3600 fires one hour later. Because id is the
     * request code, a later call with the same id replaces the earlier alarm, and
     * FLAG_UPDATE_CURRENT swaps in its new extras.
     */
    public void SetNotification(int id, String MainActivityCLass, long delay, String message, String Type) {

        Activity currentActivity = UnityPlayer.currentActivity;
        AlarmManager am = (AlarmManager) currentActivity.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(currentActivity, MyReceiver.class).setAction(MyReceiver.class.getName());
        intent.putExtra("title", "Cowboy");
        intent.putExtra("message", message);
        intent.putExtra("id", id);
        intent.putExtra("unityClass", MainActivityCLass);
        intent.putExtra("Type", Type);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(currentActivity, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (delay * 1000), pendingIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("cowboy", "onActivityResult:" + requestCode);
        // The Store sees each result first; only results it does not claim reach the superclass.
        if (!store.onActivityResult(requestCode, resultCode, data)) {
            Log.d("cowboy", "!store.onActivityResult:" + requestCode);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // flurry
    public void internalFlurryButton(String Catagory, String flurryButtonName, String value) {
        // Logs event Catagory with one parameter mapping flurryButtonName to value; for example,
        // (Shop, Buy, gold) records Shop with Buy=gold.
        Log.i("Unity", "internalFlurryButton:" + flurryButtonName);
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put(flurryButtonName, value);
        FlurryAgent.logEvent(Catagory, parameters);
    }


    //------ 防熄屏 ----------
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
    }

    public void keepScreenOn(){
        // Adds the window flag that keeps the screen on; stopKeepingScreenOn clears the same flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void stopKeepingScreenOn(){
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // unity ads 视频奖励
    @Override
    public void onUnityAdsReady(String placementId) {
        Log.w("tag", "UnityAds onUnityAdsReady" + placementId);
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        Log.w("tag", "onUnityAdsStart" + placementId);
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {

        Log.w("tag", "UnityAds onUnityAdsFinish callback");

        // Only a completed view rewards: Unity gets UnityAdsCallBack with the placement id, while
        // skipped or failed views are only logged.
        if (finishState == UnityAds.FinishState.COMPLETED) {
            try {
                UnityPlayer.UnitySendMessage(unityBillingObjectName, "UnityAdsCallBack", placementId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.w("tag", "unity ads finish state error: " + placementId + " finishState= " + finishState);
        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
        Log.w("tag", "onUnityAdsError" + unityAdsError + s);
    }

    /**
     * Runs the show on the UI thread; nothing happens below API level 9 or when no ad is ready.
     */
    public void ShowRewardVideoUnityAds() {
        if (CanShowAdsVersion()) {
            Log.w("tag", "show UnityAds video unity ads!");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (UnityAds.isReady()) {
                            UnityAds.show(MainActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public boolean IsUnityAdsReady() {
        // Stays false below API level 9 or if the readiness check throws.
        boolean ready = false;
        if (CanShowAdsVersion()) {
            try {
                ready = UnityAds.isReady();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ready;
    }

    /**
     * Stays 0 until CanShowAdsVersion runs.
     */
    int API_LEVEL = 0;

    /**
     * Reads API_LEVEL from the device on each call and accepts levels above 8, so level 9 passes
     * and level 8 fails.
     */
    public boolean CanShowAdsVersion() {
        try {
            API_LEVEL = Build.VERSION.SDK_INT;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return API_LEVEL > 8;
    }


}
