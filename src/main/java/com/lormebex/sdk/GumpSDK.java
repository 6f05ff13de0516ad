/*
 * Static entry point for host apps. init records the app id, key, server id and application
 * context, then fetches remote parameters and reports OK or ERR_FETCH_INIT_PARAMS. start opens
 * ContainerActivity with the stored login type, and logout resets that type and signs out of the
 * last provider. pay, iap and smIap keep a PurchaseCallback in a static field, then hand off to
 * PaymentActivity or a helper loaded by reflection. checkRisk, shouldUseCoPay and checkPackage
 * answer through a ResultCallback. All state is static and shared, so init must run before code
 * that reads appContext or appId.
 */
package com.lormebex.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.lormebex.sdk.callback.InitializeCallback;
import com.lormebex.sdk.callback.LoginStateListener;
import com.lormebex.sdk.callback.PurchaseCallback;
import com.lormebex.sdk.callback.ResultCallback;
import com.lormebex.sdk.net.ApiClient;
import com.lormebex.sdk.passport.ActionCallback;
import com.lormebex.sdk.passport.AccessTokenManager;
import com.lormebex.sdk.passport.PassportManager;
import com.lormebex.sdk.passport.google.GoogleLoginHandler;
import com.lormebex.sdk.passport.fb.FBLoginHandler;
import com.lormebex.sdk.pay.ExternalPayHelper;
import com.lormebex.sdk.pay.ISamsungPay;
import com.lormebex.sdk.util.LogUtil;
import com.lormebex.sdk.util.ResourceUtil;

import java.io.IOException;
import java.lang.reflect.Constructor;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 *
 * Gump account sdk of Android
 *
 */
public class GumpSDK {

    private static final String TAG = "GumpSDK";

    private static final SDKSettings sdkSettings = new SDKSettings();

    /**
     * Result codes for InitializeCallback.initComplete; of these, only OK and
     * ERR_FETCH_INIT_PARAMS are produced in this class.
     */
    public static final class CODE {

        public static final int OK = 0;

        public static final int ERR_LOGIN_FAILED = 100;
        public static final int ERR_LOGIN_CANCELED = 110;

        public static final int ERR_FETCH_INIT_PARAMS = 130;

    }

    /**
     * Read by ContainerActivity when back cancels login and by logout; set through
     * setUserStateListener.
     */
    public static LoginStateListener loginStateListener;
    /**
     * Overwritten by each pay, iap and smIap call, so only the latest purchase's callback is held.
     */
    public static PurchaseCallback purchaseCallback;

    private static Context appContext;
    public static String appId;
    public static String appKey;
    public static String serverId = "1000";

    public static final String SDK_VERSION = "4.7.7";

    public static final int VERSION_CODE = 71;

    /**
     * Set only by the four-argument pay and sent by shouldUseCoPay; it stays null until that
     * overload is called.
     */
    public static String payChannel;

    /**
     * Filled from the init reply's data object before initComplete(OK) is called.
     */
    public static String wechatId;
    public static int vkId;

    public static void init(Context context, String appId, String appKey, InitializeCallback initializeCallback) {
        // Uses server id "1000", the same value the serverId field starts with.
        init(context, appId, appKey, "1000", initializeCallback);
    }

    private static void startContainer(Activity act,int actionType) {
        Intent intent = new Intent(act, ContainerActivity.class);
        intent.putExtra("action_type", actionType);
        act.startActivity(intent);
    }

    /**
     * 通过接口查询内容显示开关
     *
     * @param context
     */
    public static void checkRisk(Context context, final ResultCallback resultCallback) {
        // If the app's own package cannot be found, the exception is only printed and
        // resultCallback is never called.
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            String packageName = context.getPackageName();
            String versionName = info.versionName;
            String deviceInfo = Build.VERSION.RELEASE + "/" + Build.MODEL;
            ApiClient.getInstance().getContentSwitch(packageName, versionName, deviceInfo).subscribe(new Subscriber<ResponseBody>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    // a failed request answers as a reply without the switch would
                    if (resultCallback != null) {
                        resultCallback.onResult(false);
                    }
                }

                @Override
                public void onNext(ResponseBody responseBody) {
                    // A null body produces no callback at all.
                    if (responseBody != null) {
                        boolean result = false;
                        try {
                            JSONObject root = new JSONObject(responseBody.string());
                            LogUtil.debug(TAG, "/content_display_switch.do==>" + root.toString());
                            // The switch is the boolean "data" field; a reply without it gives
                            // false.
                            result = root.optBoolean("data", false);
                            if (resultCallback != null) {
                                resultCallback.onResult(result);
                            }
                        } catch (JSONException e) {
                            // Parse or read failures go through onError, which answers false.
                            onError(e);
                        } catch (IOException e) {
                            onError(e);
                        }
                    }
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void pay(Activity act, Bundle payInfo, String channel, PurchaseCallback callback) {
        // Stores the channel in the shared static that shouldUseCoPay sends later, then takes the
        // same path as the three-argument pay.
        payChannel = channel;
        pay(act, payInfo, callback);
    }

    /**
     * 查询是否显示支付窗口，不显示时回调 true
     *
     * @param context
     * @param userId
     * @param sessionKey
     * @param resultCallback
     */
    public static void shouldUseCoPay(Context context, String userId, String sessionKey, final ResultCallback
            resultCallback) {
        // The callback gets the inverse of isShowPayWin: a reply with isShowPayWin true gives
        // false, and a reply without it gives true, the same answer a failed request gets.
        ApiClient.getInstance().isShowPayWindow(payChannel, userId, sessionKey, context.getPackageName()).subscribe(new
                Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // a failed request answers as a reply without the flag would
                        if (resultCallback != null) {
                            resultCallback.onResult(true);
                        }
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        if (responseBody != null) {
                            try {
                                JSONObject root = new JSONObject(responseBody.string());
                                LogUtil.debug(TAG, "/content_display_switch.do==>" + root.toString());
                                boolean result = root.optBoolean("isShowPayWin", false);
                                if (resultCallback != null) {
                                    resultCallback.onResult(!result);
                                }
                            } catch (JSONException | IOException e) {
                                onError(e);
                            }
                        }
                    }
                });
    }

    public static void checkPackage(Context context, final ResultCallback resultCallback) {
        ExternalPayHelper.queryPackageStatus(context.getPackageName(), new ExternalPayHelper.ExternalPayCallback() {
            @Override
            public void onActionDone(int actionType, Object... args) {
                // Takes the first argument as a Boolean and does not check the action type, unlike
                // iap.
                resultCallback.onResult((boolean) args[0]);
            }
        });
    }

    public static void iap(final Activity act, final Bundle payInfo, PurchaseCallback callback) {
        purchaseCallback = callback;

        ExternalPayHelper.queryPackageStatus(getApplicationContext().getPackageName(), new ExternalPayHelper
                .ExternalPayCallback() {
            @Override
            public void onActionDone(int actionType, Object... args) {
                // Other action types reported to this callback are ignored, leaving the purchase
                // neither started nor canceled.
                if (actionType == ExternalPayHelper.ExternalPayCallback.ACTION_PACKAGE_STATUS) {
                    // The market dialog appears only when the package is not online and billing is
                    // unavailable; the purchase is reported canceled at once, without waiting for
                    // the user to open the market.
                    boolean online = (boolean) args[0];
                    //不可下载时提供下载支付工具的入口
                    if ((!online) && (!ExternalPayHelper.isBillingAvailable(getApplicationContext()))) {
                        // show instructions ro pay with external market.
                        int sId = ResourceUtil.getStyleId(act, "NotesDialog");
                        final Dialog notesDialog = new Dialog(act, sId);
                        notesDialog.setContentView(ResourceUtil.getLayoutId(act, "dialog_external_package"));
                        notesDialog.findViewById(ResourceUtil.getViewId(act, "launch")).setOnClickListener(new View
                                .OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ExternalPayHelper.openMarket(act);
                                notesDialog.cancel();
                            }
                        });
                        notesDialog.show();
                        if (purchaseCallback != null) {
                            purchaseCallback.onPurchaseCanceled();
                        }
                    } else {
                        // inflateView is false here and true in pay; online passes the package
                        // status on to PaymentActivity.
                        Intent intent = new Intent(act, PaymentActivity.class);
                        intent.putExtra("inflateView", false);
                        intent.putExtra("online", online);
                        intent.putExtra(ApiConfig.ParamKey.PAY_INFO, payInfo);
                        act.startActivity(intent);
                    }
                }
            }
        });
    }

    public static void init(Context context, String appId, String appKey, String serverId, InitializeCallback initializeCallback) {
        LogUtil.info(TAG, "GumpSDK " + SDK_VERSION + " initializing...");
        LogUtil.info(TAG, "appId=" + appId);
        GumpSDK.appId = appId;
        GumpSDK.appKey = appKey;
        GumpSDK.serverId = serverId;
        // The application context is kept so the long-lived static field never holds an Activity.
        appContext = context.getApplicationContext();
        GumpPreference.getInstance(context).setAppId(appId);
        AccessTokenManager.getInstance().clearAll();
        ApiClient.getInstance().initSdk().subscribe(new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (initializeCallback != null) {
                    initializeCallback.initComplete(CODE.ERR_FETCH_INIT_PARAMS);
                }
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                JSONObject reply = null;
                try {
                    // A read or parse failure leaves reply null, which falls to the error code
                    // below, as does any code other than SUCCESS.
                    String replyString = responseBody.string();
                    reply = new JSONObject(replyString);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (reply != null && reply.optInt(ApiConfig.ParamKey.CODE) == ApiConfig.ResultCode.SUCCESS) {
                    JSONObject jsonObject = reply.optJSONObject("data");
                    wechatId = jsonObject.optString("wechatId");
                    vkId = jsonObject.optInt("vkId");
                    if (initializeCallback != null) {
                        initializeCallback.initComplete(CODE.OK);
                    }
                } else {
                    if (initializeCallback != null) {
                        initializeCallback.initComplete(CODE.ERR_FETCH_INIT_PARAMS);
                    }
                }
            }
        });
    }

    public static void logout(Activity act) {
        // login_type is reset first, so the next start opens ContainerActivity with -1 and lands
        // on sign-in; last_login_type is left as is and chooses which provider to sign out of.
        GumpPreference.getInstance(act).setLoginType(-1);
        if (GumpPreference.getInstance(act).getLastLoginType() == GumpPreference.ACCOUNT_TYPE_FB_WEB) {
            FBLoginHandler.logout(act);
        } else if (GumpPreference.getInstance(act).getLastLoginType() == GumpPreference.ACCOUNT_TYPE_GOOGLE) {//若上次登录模式是google，则注销该账号
            GoogleLoginHandler.resetGoogleLogin(act);
        }

        PassportManager.getInstance(act).logout(new ActionCallback() {
            @Override
            public void onActionSucced(int actionType, Object result) {
                // The listener hears onLogout only when the reported action type is 3; errors are
                // dropped.
                if (actionType == 3) {
                    LoginStateListener l = loginStateListener;
                    if (l != null) {
                        l.onLogout();
                    }
                }
            }

            @Override
            public void onError(int actionType, String errorMessage) {

            }
        });
    }

    public static void setUserStateListener(LoginStateListener loginStateListener) {
        GumpSDK.loginStateListener = loginStateListener;
    }

    public static void start(Activity act) {
        // With no stored value this passes -1, which ContainerActivity treats as a fresh sign-in.
        startContainer(act,GumpPreference.getInstance(act).getLoginType());
    }

    /**
     * Stores the callback in the shared static field and starts PaymentActivity with inflateView
     * true; nothing else is checked here.
     */
    public static void pay(Activity act, Bundle payInfo, PurchaseCallback callback) {
        purchaseCallback = callback;
        Intent intent = new Intent(act, PaymentActivity.class);
        intent.putExtra("inflateView", true);
        intent.putExtra(ApiConfig.ParamKey.PAY_INFO, payInfo);
        act.startActivity(intent);

    }

    public static String getVersion() {
        return SDK_VERSION;
    }

    public static Context getApplicationContext() {
        return appContext;
    }

    public static SDKSettings getSettings() {
        return sdkSettings;
    }

    public static void smIap(Activity act, Bundle info, PurchaseCallback callback) {
        // Loading the helper by name keeps this class free of a compile-time reference to it; the
        // class must offer a public (Context, PurchaseCallback) constructor and implement
        // ISamsungPay.
        String payHelperClz = "com.lormebex.sdk.channel.pay.SamsungPayHelper";
        try {
            purchaseCallback = callback;
            Class<?> clz = Class.forName(payHelperClz);
            Constructor<?> ctor = clz.getConstructor(Context.class, PurchaseCallback.class);
            ISamsungPay samsungPay = (ISamsungPay) ctor.newInstance(act, callback);
            samsungPay.startPay(info);
        } catch (Throwable ex) {
            // Any failure, such as ClassNotFoundException or an exception from startPay, reaches
            // the caller unchanged, while a constructor failure arrives wrapped in
            // InvocationTargetException.
            throw sneakyThrow(ex);
        }
    }

    // 原样抛出异常，受检异常也不做包装
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original object is thrown unchecked; the declared
        // RuntimeException return lets callers write throw sneakyThrow(ex) so the compiler sees
        // the path end.
        throw (T) thrown;
    }

}
