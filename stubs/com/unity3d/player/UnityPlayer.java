// Stand-in for the Unity engine's UnityPlayer: a plain view in place of the engine's render surface.
// UnitySendMessage logs each message under the tag "Unity": it is what the game's scripts would get.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class UnityPlayer extends View {
    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public static void UnitySendMessage(String gameObject, String method, String argument) {
        Log.i("Unity", gameObject + "." + method + "(" + argument + ")");
    }
}
