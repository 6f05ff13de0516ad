/*
 * Starts QbSdk X5 environment setup once when the application process is created, logging whether
 * view initialization succeeded; the core-finished callback does nothing.
 */
package com.evvodor.campaignsdk;

import android.app.Application;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;

public class APApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                Log.d("app"," onViewInitFinished is "+b);
            }

            @Override
            public void onCoreInitFinished() {

            }
        };
        QbSdk.initX5Environment(getApplicationContext(),cb);
    }
}
