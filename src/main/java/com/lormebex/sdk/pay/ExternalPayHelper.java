/*
 * Pays through a separate billing app whose package name comes from the server. queryPackageStatus
 * asks whether that package is online, and PayCheckSubscriber stores its name in packageName.
 * startPay then requests an order, and OrderGenerateSubscriber launches the billing activity with
 * REQUEST_CODE. The host activity must forward its results to onActivityResult, which passes them
 * to the callback saved by the latest startPay; because this state is static, only one payment is
 * tracked at a time.
 */
package com.lormebex.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lormebex.sdk.ApiConfig;
import com.lormebex.sdk.GumpSDK;
import com.lormebex.sdk.bean.PayChannel;
import com.lormebex.sdk.net.ApiClient;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExternalPayHelper {

    private static final String TAG = "ExternalPayHelper";
    /**
     * Shared with OrderGenerateSubscriber so onActivityResult can recognise the billing app's
     * result.
     */
    public static final int REQUEST_CODE = 38470;

    /**
     * Replaced on each startPay, so a later call overwrites an earlier pending callback.
     */
    private static ExternalPayCallback pendingCallback;
    /**
     * Empty until PayCheckSubscriber fills it; createBillingIntent and openMarket depend on it.
     */
    public static String packageName;

    static Intent createBillingIntent() {
        Intent intent = new Intent("gpt.game.tool.BILLING");
        // Setting the package limits the billing action to the app named by the server.
        intent.setPackage(packageName);
        return intent;
    }

    public static void queryPackageStatus(String packageName, ExternalPayCallback callback) {
        Map<String, Object> params = ApiClient.getInstance().baseParams();
        params.put("packageName", packageName);

        ApiClient.getInstance().isPackageOnline(params).subscribe(new PayCheckSubscriber(callback));
    }

    public static void startPay(Activity activity, Bundle payInfo, ExternalPayCallback callback) {
        pendingCallback = callback;

        // Product and extra info are URL-encoded; the other values go in as they are.
        String params = "appId=" + GumpSDK.appId
                + "&appKey=" + GumpSDK.appKey
                + "&userId=" + GumpSDK.payChannel
                + "&channelId=" + GumpSDK.serverId
                + "&" + ApiConfig.ParamKey.SERVER_ID + "=" + payInfo.getString(ApiConfig.ParamKey.SERVER_ID)
                + "&" + ApiConfig.ParamKey.PRODUCT + "=" + URLEncoder.encode(payInfo.getString(ApiConfig.ParamKey.PRODUCT))
                + "&" + ApiConfig.ParamKey.EXTRA_INFO + "=" + URLEncoder.encode(payInfo.getString(ApiConfig.ParamKey.EXTRA_INFO))
                + "&sdk_ver=" + GumpSDK.SDK_VERSION
                + "&" + ApiConfig.ParamKey.AMOUNT + "=" + payInfo.getFloat(ApiConfig.ParamKey.AMOUNT)
                + "&payType=" + "Google"
                + "&" + ApiConfig.ParamKey.SUB_PAY_GATE_ID + "=" + PayChannel.PAY_GOOGLE
                + "&" + ApiConfig.ParamKey.ROLE_ID + "=" + payInfo.getString(ApiConfig.ParamKey.ROLE_ID)
                + "&from=android_pack";

        // Builds the request map from the query string: "amount=9.99" becomes key "amount" with
        // value "9.99". A piece like "roleId=" has no second part after splitting, so its value is
        // the empty string. Encoded values stay encoded in the map.
        params = params.replace("?", "");
        String[] split = params.split("&");
        Map<String, Object> map = new HashMap<>();
        for (String s : split) {
            String[] dataSplit = s.split("=");
            map.put(dataSplit[0], dataSplit.length > 1 ? dataSplit[1] : "");
        }

        ApiClient.getInstance().generateOrderV2(map).subscribe(new OrderGenerateSubscriber(activity));
    }

    /**
     * Returns true when the result belongs to this helper, so the caller can stop handling it. The
     * result code is consumed here even when no callback is pending.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            if (pendingCallback != null) {
                pendingCallback.onActionDone(ExternalPayCallback.ACTION_PAYMENT_DONE, resultCode);
            }

            return true;
        }

        return false;
    }

    public static void openMarket(Activity activity) {
        try {
            // Without a package name from the server there is nothing to open.
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            //跳转到google play
            String param = "market://details?id=" + packageName;
            Uri uri = Uri.parse(param);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Limits the view intent to the Play Store app; any failure to launch is swallowed by
            // the catch below.
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    public static boolean isBillingAvailable(Context context) {
        Intent intent = createBillingIntent();

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        // True when at least one activity on the device resolves the billing intent for the
        // current package name.
        return resolveInfos != null && resolveInfos.size() > 0;
    }

    /**
     * 结果回调
     */
    public interface ExternalPayCallback {

        /**
         * ACTION_PACKAGE_STATUS passes a Boolean online flag; ACTION_PAYMENT_DONE passes the
         * activity result code.
         */
        int ACTION_PACKAGE_STATUS = 1;
        int ACTION_PAYMENT_DONE = 2;

        void onActionDone(int action, Object... objects);
    }

}
