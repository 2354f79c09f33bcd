// Stand-in for the Unity engine's UnityPlayerActivity, which the engine ships: the activity the
// game runs in, with the engine's view (a plain UnityPlayer here) as its content.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        setContentView(new UnityPlayer(this));
    }
}
