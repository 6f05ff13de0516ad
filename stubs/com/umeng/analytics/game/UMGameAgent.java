// Plain stand-in for UMeng's UMGameAgent, written for this project (not the real one): it sends
// nothing; each call is logged under "UMengEvents", and events only once UMConfigure.init has run.
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class UMGameAgent {
    private static final String TAG = "UMengEvents";

    public static void setScenarioType(Context context, MobclickAgent.EScenarioType type) {
        Log.i(TAG, "setScenarioType " + type);
    }

    public static void onResume(Context context) {
        event("onResume");
    }

    public static void onPause(Context context) {
        event("onPause");
    }

    public static void onKillProcess(Context context) {
        event("onKillProcess");
    }

    public static void setPlayerLevel(int level) {
        event("setPlayerLevel " + level);
    }

    public static void onProfileSignIn(String uid) {
        event("onProfileSignIn " + uid);
    }

    public static void onProfileSignIn(String provider, String uid) {
        event("onProfileSignIn " + provider + " " + uid);
    }

    private static void event(String text) {
        if (UMConfigure.isInit()) {
            Log.i(TAG, text);
        } else {
            Log.w(TAG, "UMeng is not initialised, dropped: " + text);
        }
    }
}
