// Plain stand-in for Tencent's X5 QbSdk, written for this project (not the real one): there is no
// X5 core here, so it reports the core done and the X5 view not loaded (the system WebView is used).
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    /**
     * Both callbacks run at once on the caller's thread, while the real SDK reports them later.
     */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
