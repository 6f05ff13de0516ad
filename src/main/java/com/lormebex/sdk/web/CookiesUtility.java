/*
 * Expires a provider's WebView cookies: each one is read under several domain forms and
 * overwritten empty with a past expiry.
 */
package com.lormebex.sdk.web;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

/**
 * Removes a login provider's cookies from the WebView cookie store, so its next web login starts
 * signed out.
 */
public class CookiesUtility {

    /**
     * Each form is looked up on its own; a form with no cookies is skipped.
     */
    public static void clearFacebookCookies(Context context) {
        clearCookiesForDomain(context, "facebook.com");
        clearCookiesForDomain(context, ".facebook.com");
        clearCookiesForDomain(context, "https://facebook.com");
        clearCookiesForDomain(context, "https://.facebook.com");
    }

    public static void clearGoogleCookies(Context context) {
        clearCookiesForDomain(context, "google.com");
        clearCookiesForDomain(context, ".google.com");
        clearCookiesForDomain(context, "https://accounts.google.com");
        clearCookiesForDomain(context, "https://.google.com");
    }

    private static void clearCookiesForDomain(Context context, String domain) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        String cookies = cookieManager.getCookie(domain);
        if (TextUtils.isEmpty(cookies)) {
            return;
        }
        // getCookie gives "name=value" pairs joined by semicolons: "a=1; b=2" yields the names a
        // and b.
        for (String cookie : cookies.split(";")) {
            String name = cookie.split("=")[0].trim();
            // Setting the value empty with a past expiry marks the cookie expired, so
            // removeExpiredCookie then drops it.
            cookieManager.setCookie(domain, name + "=;expires=Sat, 1 Jan 2000 00:00:01 UTC;");
        }
        cookieManager.removeExpiredCookie();
    }
}
