// Plain stand-in for UMeng's UMConfigure, written for this project (not the real one): it sends
// nothing; it logs its calls under "UMengEvents" and keeps the app key so later events can be logged.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    static final String TAG = "UMengEvents";

    /** The app key given to init, or null before init has run. */
    public static volatile String appKey;
    private static volatile boolean logEnabled;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
        Log.i(TAG, "setLogEnabled " + enabled);
    }

    public static void init(Context context, String appKey, String channel, int deviceType,
            String pushSecret) {
        UMConfigure.appKey = appKey;
        Log.i(TAG, "init appKey=" + appKey + " channel=" + channel + " deviceType=" + deviceType);
    }

    public static boolean isInit() {
        return appKey != null;
    }
}
