/*
 * Forwards each OkHttp logging line to LogUtil.info under the retrofit tag.
 */
package com.lormebex.sdk.net;

import com.lormebex.sdk.util.LogUtil;

import okhttp3.logging.HttpLoggingInterceptor;

class HttpLogger implements HttpLoggingInterceptor.Logger {

    final ApiClient client;

    HttpLogger(ApiClient client) {
        this.client = client;
    }

    @Override
    public void log(String message) {
        LogUtil.info("retrofit", message);
    }
}
