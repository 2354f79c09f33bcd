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
    private long launchedAt;
    private ActivityController<MainActivity> controller;
    private MainActivity game;

    @Before
    public void launch() {
        launchedAt = System.currentTimeMillis();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        game = controller.get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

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
}
