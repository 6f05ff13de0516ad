// Plain stand-in for Unity's UnityPlayerActivity, written for this project (not the real one):
// there is no game engine, so the content is an empty FrameLayout standing for the player view.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
