/*
 * Level-gated wrappers over android.util.Log: each method logs only when the shared static level
 * is at or below its own threshold. At the default INFO level, debug and verbose calls are
 * dropped. showDebugToast is gated by the SDK settings instead.
 */
package com.lormebex.sdk.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.lormebex.sdk.GumpSDK;

public class LogUtil {

    static public int LEVEL_VERBOSE = 0;
    static public int LEVEL_DEBUG = 1;
    static public int LEVEL_INFO = 2;
    static public int LEVEL_WARN = 3;
    static public int LEVEL_ERROR = 4;

    /**
     * Public, mutable and shared process-wide. LEVEL_VERBOSE enables every method, and any value
     * above 4 silences them all.
     */
    static public int level = LEVEL_INFO;

    static public void debug(String tag, String msg){
        if (level <= LEVEL_DEBUG) Log.d(tag, msg);
    }

    static public void error(String tag, String msg){
        if (level <= LEVEL_ERROR) Log.e(tag, msg);
    }

    static public void info(String tag, String msg){
        if (level <= LEVEL_INFO) Log.i(tag, msg);
    }

    static public void verbose(String tag, String msg){
        if (level <= LEVEL_VERBOSE) Log.v(tag, msg);
    }

    static public void warn(String tag, String msg){
        if (level <= LEVEL_WARN) Log.w(tag, msg);
    }

    static public void showDebugToast(Context context, String msg) {
        if (GumpSDK.getSettings().isDebugToast()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

}
