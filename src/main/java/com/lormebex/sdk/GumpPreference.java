/*
 * Keeps the SDK's login and device state in the private "gump" SharedPreferences file: app id,
 * current and last login types, user, device and install ids, push ids, display flags and a list
 * of used user names. One instance is built on first use, and later getInstance calls ignore their
 * context. Every setter writes with commit(), so the value is on disk when it returns, and the
 * name list is cached in a static field after its first read.
 */
package com.lormebex.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GumpPreference {

    /**
     * These are the values setLoginType and setLastLoginType store and that ContainerActivity
     * switches on as action_type.
     */
    public static final int ACCOUNT_TYPE_REG = 1;

    public static final int ACCOUNT_TYPE_QUICK_REG = 4;

    public static final int ACCOUNT_TYPE_FB = 5;
    public static final int ACCOUNT_TYPE_FB_WEB = 7;
    public static final int ACCOUNT_TYPE_GOOGLE = 8;
    public static final int ACCOUNT_TYPE_LINE = 10;

    private static final String PREF_NAME = "gump";

    private static GumpPreference instance;

    private SharedPreferences prefs = null;

    private static List<String> userHistory;

    private GumpPreference(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static GumpPreference getInstance(Context context) {
        if (instance == null) {
            instance = new GumpPreference(context);
        }
        return instance;
    }

    public String getAppId() {
        return prefs.getString("appId", "No_value");
    }

    /**
     * login_type drives GumpSDK.start and is reset to -1 on logout; last_login_type survives
     * logout and picks the provider to sign out of.
     */
    public int getLoginType() {
        return prefs.getInt("login_type", -1);
    }

    public void setGumpUid(String guid) {
        prefs.edit().putString("gump_uid", guid).commit();
    }

    public String getGumpUid() {
        return prefs.getString("gump_uid", "");
    }

    public void setMac(String mac) {
        prefs.edit().putString("mac", mac).commit();
    }

    public int getLastLoginType() {
        return prefs.getInt("last_login_type", -1);
    }

    public void addPushId(String pushId) {
        // Ids are appended with a leading comma: starting from "" and adding a then b stores
        // ",a,b". No duplicate check is made.
        String pushIds = getPushIds();
        pushIds = new StringBuilder(pushIds).append("," + pushId).toString();
        prefs.edit().putString("push_ids", pushIds).commit();
    }

    public String getPushIds() {
        return prefs.getString("push_ids", "");
    }

    public String getQuickUname() {
        return prefs.getString("quick_uname", "");
    }

    public List<String> getUserHistory(){
        // Returns the live cached list, so callers that add to it change the cache; only
        // saveUserHistory writes it to the file.
        if (userHistory != null) {
            return userHistory;
        }
        userHistory = new ArrayList<>();
        String historyStr = prefs.getString("user_history_window", "");
        try {
            // An empty or malformed stored string makes the JSONArray constructor throw before
            // anything is added; the exception is swallowed and the cached list stays empty.
            JSONArray array = new JSONArray(historyStr);
            for (int i = 0; i < array.length(); i++) {
                userHistory.add(array.optString(i));
            }
        } catch (JSONException e) {

        }
        return userHistory;
    }

    public boolean isFirst() {
        return prefs.getBoolean("isFirst", true);
    }

    public boolean isShowBind() {
        return prefs.getBoolean("show_bind", true);
    }

    public boolean shouldShowExchange() {
        // True when more than 86,400,000 ms (24 hours) have passed since the stored time; with
        // nothing stored, the default 0 makes the first check true.
        return System.currentTimeMillis()
                - prefs.getLong("show_exchange_time", 0) > 24 * 3600 * 1000L;
    }

    public void markFirstLaunchDone() {
        prefs.edit().putBoolean("isFirst", false).commit();
    }

    public void saveUserHistory() {
        // 转为json array的字符串
        JSONArray array = new JSONArray();
        // Expects the cache to be loaded already; addUserHistory ensures this by calling
        // getUserHistory first.
        for (String uname : userHistory) {
            array.put(uname);
        }
        prefs.edit().putString("user_history_window", array.toString()).commit();
    }

    public void setAppId(String appId) {
        prefs.edit().putString("appId", appId).commit();
    }

    public void setDid(String did) {
        prefs.edit().putString("did", did).commit();
    }

    public String getDid() {
        return prefs.getString("did", null);
    }

    public void setInstallId(String installId) {
        prefs.edit().putString("installId", installId).commit();
    }

    public String getInstallId() {
        return prefs.getString("installId", null);
    }

    public void setQuickUname(String uname) {
        prefs.edit().putString("quick_uname", uname).commit();
    }

    public void setLastLoginType(int loginType) {
        prefs.edit().putInt("last_login_type", loginType).commit();
    }

    public void setLoginType(int type) {
        prefs.edit().putInt("login_type", type).commit();
    }

    /**
     * This clears the prefs file and the static userHistory cache, so the next read starts empty.
     */
    public void clearAll() {
        prefs.edit().clear().commit();
        userHistory = null;
    }

    public String getMac() {
        return prefs.getString("mac", null);
    }

    public void setShowBind(boolean show) {
        prefs.edit().putBoolean("show_bind", show).commit();
    }

    public void addUserHistory(String uname) {
        List<String> history = getUserHistory();
        // A name already present is ignored without a write, so adding "bob" twice keeps one
        // entry.
        if (history.contains(uname)) {
            return;
        }
        history.add(uname);
        saveUserHistory();
    }

    public void setShowExchangeTime(long time) {
        prefs.edit().putLong("show_exchange_time", time).commit();
    }

}
