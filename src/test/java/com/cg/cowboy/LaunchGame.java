package com.cg.cowboy;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The game's start under Robolectric, its Android host here: launches MainActivity as Android does,
 * lets the main looper run what the launch posted, then closes the game. The log goes to the console.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchGame {
    @Test
    public void launchAndClose() {
        ShadowLog.stream = System.out;
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        game.pause().stop().destroy();
    }
}
