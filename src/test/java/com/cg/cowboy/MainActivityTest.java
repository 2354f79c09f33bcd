/*
 * Launches a fresh MainActivity under Robolectric before every test and calls its methods as the
 * game's scripts would, reaching private ones through reflection. The call helper drains the main
 * looper after each call, so work the stubs post, such as server time answers, consumption and
 * handler messages, has run before anything is checked. Effects are read back from the log tags
 * the stubs and activity write to, and from Robolectric's shadows of alarms, notifications, toasts
 * and the window. ShadowLog.clear between steps limits later checks to what the following calls
 * logged.
 */
package com.cg.cowboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.billing.Store;
import com.doodlemobile.gamecenter.billing.util.IabHelper;
import com.doodlemobile.gamecenter.billing.util.Purchase;
import com.doodlemobile.gamecenter.fullscreen.Resources;
import com.unity3d.ads.UnityAds;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** The game's jobs, called as its scripts call them through the Unity player. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Taken just before the launch, so now minus this is an upper bound on any time counted from
     * launch.
     */
    private long launchedAt;
    private ActivityController<MainActivity> controller;
    private MainActivity game;

    /**
     * setup takes the activity through create, start and resume; the idle then delivers what those
     * steps posted, such as the server time answer, which Platform.getServerTime posts rather than
     * gives at once.
     */
    @Before
    public void launch() {
        launchedAt = System.currentTimeMillis();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        game = controller.get();
        idle();
    }

    /**
     * Runs the tasks queued on the main looper; without it, posted runnables and handler messages
     * would still be waiting when assertions run.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Picks the first declared method with this name and argument count, so overloads of equal
     * arity can't be told apart; invoke unboxes the boxed arguments and passes a null as it is. A
     * name with no such method ends in NoSuchMethodException.
     */
    private Object call(String name, Object... args) throws Exception {
        for (Method m : MainActivity.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                Object result = m.invoke(game, args);
                idle();
                return result;
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /**
     * The index picks goods by position: 3 yields cowboy_gold_4, 0 cowboy_gold_1 and 6
     * cowboy_gem_1, as the purchase tests show.
     */
    private void buyPaid(int index) throws Exception {
        ((Store) field(MainActivity.class, game, "store")).setPaid(true);
        call("purchase", index);
    }

    private static boolean featureViewShownAt(String rect) {
        return log("Platform").contains("feature view shown at " + rect);
    }

    @Test
    public void launchShowsFakeLoadingOverUnityPlayer() {
        ViewGroup content = game.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        View fakeLoading = content.getChildAt(1).findViewById(R.id.fake_loading);
        assertEquals(View.VISIBLE, fakeLoading.getVisibility());
        assertSame(game, UnityPlayer.currentActivity);
    }

    @Test
    public void hideFakeLoading() throws Exception {
        call("internalHideFakeLoading");
        assertEquals(View.GONE, game.findViewById(R.id.fake_loading).getVisibility());
        assertFalse((Boolean) call("isFakeLoadingShowing"));
    }

    @Test
    public void featureViewShowsAndHides() throws Exception {
        call("internalShowFeatureView", 1);
        // Location 1 gives a 600 by 86 rectangle at the left edge, x 0 to 600 and y 394 to 480.
        assertTrue(featureViewShownAt("[0,394][600,480]"));
        call("internalHideFeatureView");
        assertTrue(log("Platform").contains("feature view hidden"));
    }

    @Test
    public void featureViewRectRules() throws Exception {
        // Locations 1 to 4 share the 600 by 86 size and differ only in left edge (0, 200, 100,
        // 70); 0 and 5 start lower at y 410 and are 500 and 430 wide.
        String[] rects = {"[150,410][650,480]", "[0,394][600,480]", "[200,394][800,480]",
                "[100,394][700,480]", "[70,394][670,480]", "[0,410][430,480]"};
        for (int location = 0; location < rects.length; location++) {
            call("internalShowFeatureView", location);
            assertTrue(featureViewShownAt(rects[location]));
        }
        ShadowLog.clear();
        call("internalShowFeatureView", 5);
        assertTrue(featureViewShownAt(rects[5]));
        ShadowLog.clear();
        call("internalShowFeatureView", 0);
        // Two shows at 0 in a row log one entry, so the second is dropped; after the hide below,
        // showing 0 is logged again.
        call("internalShowFeatureView", 0);
        assertEquals(1, log("Platform").size());
        call("internalHideFeatureView");
        ShadowLog.clear();
        call("internalShowFeatureView", 0);
        assertTrue(featureViewShownAt(rects[0]));
    }

    @Test
    public void disableFeatureScreen() throws Exception {
        call("internalDisableFeatureScreen");
        assertTrue(log("Platform").contains("feature screen disabled"));
    }

    @Test
    public void moreGames() throws Exception {
        call("internalMoreGames");
        assertTrue(log("Platform").contains("more games"));
    }

    @Test
    public void fullScreenSmallShowsAndHides() throws Exception {
        assertTrue((Boolean) call("internalIsFulScreenSmallReady"));
        call("internalShowFullScreenSmall");
        assertTrue((Boolean) call("internalIsFullScreenSmallShowing"));
        call("internalDisableFeatureScreen");
        assertFalse(log("Platform").contains("feature screen disabled"));
        call("internalHideFullScreenSmall");
        assertFalse((Boolean) call("internalIsFullScreenSmallShowing"));
        // Hiding reaches Unity through the close listener, which the stub calls on handler message
        // 16.
        assertTrue(log("Unity").contains("BillingManager.onFullScreenSmallClosed()"));
        call("internalShowFullScreenExitSmall");
        assertTrue(log("Platform").contains("full screen small shown, exit true"));
    }

    @Test
    public void adFreeSkipsShowsButNotHides() throws Exception {
        // Index 1 is a paid purchase that makes the game ad-free; the clear drops the purchase's
        // own log lines so the empty check sees only the three shows.
        buyPaid(1);
        ShadowLog.clear();
        call("internalShowFeatureView", 1);
        call("internalShowFullScreenSmall");
        call("internalShowFullScreenExitSmall");
        assertTrue(log("Platform").isEmpty());
        call("internalHideFeatureView");
        call("internalHideFullScreenSmall");
        assertEquals(List.of("feature view hidden", "full screen small hidden"), log("Platform"));
    }

    @Test
    public void directToMarket() throws Exception {
        call("internalDirectToMarket");
        Intent market = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.cg.cowboy", market.getDataString());
    }

    @Test
    public void marketNotWorkToastWithoutMarketApp() throws Exception {
        // With checkActivities on, startActivity throws ActivityNotFoundException for an intent no
        // activity handles, as with this market link, and the game answers with a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        call("internalDirectToMarket");
        assertEquals("Market Not Work", ShadowToast.getTextOfLatestToast());
    }

    private void assertServerTimeIsNow() {
        // Server time is in seconds, so current milliseconds are divided by 1000; 2 seconds of
        // slack covers the launch delay and truncation.
        assertTrue(Math.abs(game.GetServeTime() - System.currentTimeMillis() / 1000) <= 2);
        assertTrue(log("Unity").contains("BillingManager.HasUpdateSeverTime()"));
    }

    @Test
    public void serverTimeAfterLaunchAndReset() {
        assertServerTimeIsNow();
        ShadowLog.clear();
        game.ResetServeTime();
        idle();
        assertServerTimeIsNow();
    }

    @Test
    public void nonPositiveServerTimeIsStoredButUnityNotTold() throws Exception {
        ShadowLog.clear();
        ((Resources.GetServerTimeListener) field(Platform.class, null, "serverTimeListener")).onServerTimeRecived(0);
        assertEquals(0, game.GetServeTime());
        assertTrue(log("Unity").isEmpty());
    }

    @Test
    public void leftTimeIsTimeSinceLaunch() throws Exception {
        // The 30 ms sleep sets a floor and launchedAt a ceiling, so a value inside both shows
        // milliseconds since launch; with 45 ms elapsed, the value must lie from 30 to 45.
        Thread.sleep(30);
        float left = (Float) call("internalGetLeftTime");
        assertTrue(left >= 30 && left <= System.currentTimeMillis() - launchedAt);
    }

    @Test
    public void paidPurchaseTellsUnityAndSetsAdFree() throws Exception {
        buyPaid(3);
        assertTrue(log("Unity").contains("BillingManager.onPurcaseSuccess(cowboy_gold_4)"));
        assertEquals(1, call("internalGetAdFree"));
    }

    @Test
    public void adFreeSurvivesRestart() throws Exception {
        buyPaid(14);
        // A second activity reads ad-free back after the first stored it; game is reassigned so
        // call targets the new one.
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1, call("internalGetAdFree"));
    }

    @Test
    public void purchasesThatDoNotSetAdFree() throws Exception {
        // The store starts unpaid, so goods index 2 only logs that it was not paid and Unity gets
        // no success message.
        call("purchase", 2);
        assertTrue(log("Store").contains("purchase of cowboy_gold_3 not paid"));
        assertTrue(log("Unity").stream().noneMatch(m -> m.contains("onPurcaseSuccess")));
        buyPaid(0);
        buyPaid(6);
        assertTrue(log("Unity").contains("BillingManager.onPurcaseSuccess(cowboy_gold_1)"));
        assertTrue(log("Unity").contains("BillingManager.onPurcaseSuccess(cowboy_gem_1)"));
        // Goods 0 and 6 are paid and reported to Unity, yet ad-free stays 0, unlike goods 3 and
        // 14.
        assertEquals(0, call("internalGetAdFree"));
    }

    @Test
    public void consumeNeedsAllArgumentsAndSwallowsDisposedHelper() {
        List<Purchase> consumed = new ArrayList<>();
        IabHelper helper = new IabHelper();
        // The helper is set up first, so only their null argument keeps the three calls below from
        // consuming.
        helper.startSetup();
        Purchase purchase = new Purchase("cowboy_gold_2");
        Platform.startConsume(null, purchase, consumed::add);
        Platform.startConsume(helper, null, consumed::add);
        Platform.startConsume(helper, purchase, null);
        idle();
        assertTrue(consumed.isEmpty());
        helper.dispose();
        // A disposed stub helper throws IllegalStateException from consumeAsync; the test passes
        // only if the game catches it and consumes nothing.
        Platform.startConsume(helper, purchase, consumed::add);
        idle();
        assertTrue(consumed.isEmpty());
    }

    @Test
    public void endBillingClosesTheGame() throws Exception {
        call("internalEndBilling");
        assertTrue(game.isFinishing());
    }

    @Test
    public void activityResultGoesToStoreFirst() throws Exception {
        // The store takes its own request code, so the activity logs nothing under cowboy; any
        // other code, like 7, falls through to the activity's log line.
        call("onActivityResult", Store.PURCHASE_REQUEST_CODE, Activity.RESULT_OK, null);
        assertFalse(log("cowboy").contains("!store.onActivityResult:" + Store.PURCHASE_REQUEST_CODE));
        call("onActivityResult", 7, Activity.RESULT_OK, null);
        assertTrue(log("cowboy").contains("!store.onActivityResult:7"));
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void notificationIsScheduledPostedAndCancelled() throws Exception {
        long before = System.currentTimeMillis();
        game.internalSetNotification(7, 60, "Come back");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // 60 seconds become 60000 ms added to the clock at the call, so the trigger lies between
        // before + 60000 and now + 60000.
        assertTrue(alarm.triggerAtTime >= before + 60000 && alarm.triggerAtTime <= System.currentTimeMillis() + 60000);
        // Sending the alarm's PendingIntent delivers its broadcast to MyReceiver; idle lets
        // onReceive post notification 7.
        alarm.operation.send();
        idle();
        NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(7);
        assertEquals("Come back", shadowOf(notification).getContentText());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        // The tap reopens the game because the alarm carried MainActivity's class name as
        // unityClass.
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        game.internalCancelNotification(7);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void notificationSetAgainReplacesItsAlarm() {
        game.internalSetNotification(7, 60, "First");
        game.internalSetNotification(7, 120, "Second");
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        // Setting id 7 again leaves one alarm, whose trigger (120 s, checked with 10 s slack as
        // 110000 ms) and message come from the second call.
        assertEquals(1, scheduled.size());
        assertTrue(scheduled.get(0).triggerAtTime >= System.currentTimeMillis() + 110000);
        assertEquals("Second", shadowOf(scheduled.get(0).operation).getSavedIntent().getStringExtra("message"));
    }

    @Test
    public void analyticsSessionFollowsStartAndStop() {
        assertTrue(log("FlurryAgent").contains("onStartSession YOUR_FLURRY_API_KEY"));
        controller.pause().stop();
        assertTrue(log("FlurryAgent").contains("onEndSession"));
    }

    @Test
    public void flurryButtonLogsItsEvent() {
        game.internalFlurryButton("Shop", "buy_gold", "3");
        assertTrue(log("FlurryAgent").contains("logEvent Shop {buy_gold=3}"));
    }

    @Test
    public void keepScreenOnSetsAndClearsTheFlag() {
        game.keepScreenOn();
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        game.stopKeepingScreenOn();
        assertEquals(0, game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void rewardVideoCallsBackUnity() {
        assertTrue(game.IsUnityAdsReady());
        // The stub plays the ad to COMPLETED within show, which is what makes Unity receive the
        // reward callback.
        game.ShowRewardVideoUnityAds();
        idle();
        assertTrue(log("Unity").contains("BillingManager.UnityAdsCallBack(rewardedVideo)"));
    }

    @Test
    public void unfinishedRewardVideoGivesNoReward() {
        // Only a completed video rewards: SKIPPED and ERROR send no callback to Unity.
        game.onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.SKIPPED);
        game.onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.ERROR);
        assertTrue(log("Unity").stream().noneMatch(m -> m.contains("UnityAdsCallBack")));
    }
}
