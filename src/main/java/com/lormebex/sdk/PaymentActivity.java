/*
 * Runs one purchase, picking its route in onCreate from intent extras and data. In the default
 * view mode it either shows a result page for a callback URI or fetches the gateways and lets the
 * user pick one. onItemSelected then starts Google Play billing, an external billing app, a
 * server-provided payment URL or the full web payment page. Helper subscribers and listeners in
 * this package hold the activity and call back into initWebView, onPaymentError and the
 * package-private webView and paymentChannels fields. Outcomes go to the global
 * GumpSDK.purchaseCallback, which the callers in this package check for null first.
 */
package com.lormebex.sdk;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.vending.billing.util.IabBroadcastReceiver;
import com.android.vending.billing.util.IabHelper;
import com.lormebex.sdk.bean.PayGateway;
import com.lormebex.sdk.callback.PurchaseCallback;
import com.lormebex.sdk.net.ApiClient;
import com.lormebex.sdk.pay.ExternalPayHelper;
import com.lormebex.sdk.pay.GooglePayHelper;
import com.lormebex.sdk.payment.ui.PaymentListDialog;
import com.lormebex.sdk.ui.LoadingDialog;
import com.lormebex.sdk.util.DeviceUtil;
import com.lormebex.sdk.util.LogUtil;
import com.lormebex.sdk.util.ResourceUtil;
import com.lormebex.sdk.web.JSPay;

import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;
import rx.Observable;

public class PaymentActivity extends AppCompatActivity implements PaymentListDialog.PaymentItemListener {
    private static final String TAG = "PaymentActivity";
    private ImageView closeButton;
    ProgressBar loadingBar;
    WebView webView;
    private WebViewClient webViewClient = new PaymentWebViewClient(this);
    /**
     * Set by PayChoiceSubscriber, including the appended other-payments entry. Its indices match
     * the dialog rows that onItemSelected receives.
     */
    List<PayGateway> paymentChannels;

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // Order matters here. The external payment helper gets the result first and ends handling
        // if it consumes it; next comes the billing helper, and the superclass only sees results
        // that neither one handles.
        if (ExternalPayHelper.onActivityResult(requestCode, responseCode, intent)) {
            return;
        }

        IabHelper iabHelper = GooglePayHelper.iabHelper;
        // Pass on the activity result to the helper for handling
        if (iabHelper == null || !iabHelper.handleActivityResult(requestCode, responseCode, intent)) {
            super.onActivityResult(requestCode, responseCode, intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the web page history. Only when there is none is a cancel reported
        // before the activity closes.
        if (null != webView && webView.canGoBack()) {
            webView.goBack();
        } else {
            PurchaseCallback purchaseCallback = GumpSDK.purchaseCallback;
            if (purchaseCallback != null) {
                purchaseCallback.onPurchaseCanceled();
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Two boolean extras pick the route. With inflateView at its default of true, a callback
        // URI in the intent data shows the result page and anything else loads the gateway list.
        // With inflateView false, online true starts Google Play billing through the server key,
        // and online false goes straight to the external payment helper.
        boolean inflateView = intent.getBooleanExtra("inflateView", true);
        boolean online = intent.getBooleanExtra("online", false);
        if (inflateView) {
            String path = getCallbackPath(getIntent());
            if (path != null) {
                showPaymentResult(path);
            } else {
                loadPayChoices();
            }
        } else {
            if (online) {
                startIap();
            } else {
                startPayment();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper fields are static, so they are disposed and cleared here. The next purchase
        // then starts with fresh ones instead of objects bound to this destroyed activity.
        IabHelper iabHelper = GooglePayHelper.iabHelper;
        if (iabHelper != null) {
            iabHelper.dispose();
            GooglePayHelper.iabHelper = null;
        }

        IabBroadcastReceiver broadcastReceiver = GooglePayHelper.broadcastReceiver;
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            GooglePayHelper.broadcastReceiver = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents carrying a callback URI change the screen. setIntent is not called, so
        // later getIntent calls still return the launching intent and its pay info.
        String path = getCallbackPath(intent);
        if (path != null) {
            showPaymentResult(path);
        }
    }

    private boolean isLandscape() {
        Configuration config = getResources().getConfiguration();
        return config.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Fetches the available pay gateways and shows the choice dialog.
     */
    private void loadPayChoices() {
        // The pay info bundle must be present in the launching intent; a missing bundle throws
        // here.
        String product = getIntent().getBundleExtra(ApiConfig.ParamKey.PAY_INFO).getString("product");
        ApiClient.getInstance().listPayGates(GumpSDK.payChannel, getPackageName(), product)
                .subscribe(new PayChoiceSubscriber(this));
    }

    private void loadPaymentPage() {
        initWebView(true);
        String pageVersion = GumpSDK.getSettings().getPaymentVersion().toString();

        StringBuilder urlBuf = new StringBuilder(ApiConfig.getBaseUrl());
        // The URL is the base, then the page version, then /wide in landscape only, then
        // /p/index.do.
        urlBuf.append(pageVersion).append(isLandscape() ? "/wide" : "").append("/p/index.do");

        StringBuilder queryParams = new StringBuilder("?");
        queryParams.append(ApiConfig.ParamKey.APP_ID + "=" + GumpSDK.appId);
        queryParams.append("&" + ApiConfig.ParamKey.APP_KEY + "=" + GumpSDK.appKey);
        queryParams.append("&" + ApiConfig.ParamKey.USER_ID + "=" + GumpSDK.payChannel);

        Bundle payInfo = getIntent().getBundleExtra(ApiConfig.ParamKey.PAY_INFO);
        String serverId = payInfo.getString(ApiConfig.ParamKey.SERVER_ID);
        String roleId = payInfo.getString(ApiConfig.ParamKey.ROLE_ID);
        String product = payInfo.getString(ApiConfig.ParamKey.PRODUCT);
        String extraInfo = payInfo.getString(ApiConfig.ParamKey.EXTRA_INFO);
        String currency = payInfo.getString("currency");
        float amount = payInfo.getFloat(ApiConfig.ParamKey.AMOUNT);

        queryParams.append("&" + ApiConfig.ParamKey.CHANNEL_ID + "=" + GumpSDK.serverId);
        queryParams.append("&" + ApiConfig.ParamKey.FROM + "=" + "android");
        queryParams.append("&" + ApiConfig.ParamKey.SERVER_ID + "=" + serverId);
        queryParams.append("&" + ApiConfig.ParamKey.ROLE_ID + "=" + roleId);
        queryParams.append("&" + ApiConfig.ParamKey.PRODUCT + "=" + URLEncoder.encode(product));
        queryParams.append("&" + ApiConfig.ParamKey.EXTRA_INFO + "=" + URLEncoder.encode(extraInfo));
        queryParams.append("&sdk_ver=" + BuildConfig.VERSION_NAME);
        queryParams.append("&operator=" + DeviceUtil.getEncodedOperatorInfo());
        queryParams.append("&" + ApiConfig.ParamKey.AMOUNT + "=");
        // queryParams ends with the amount key, and the float follows it. For 4.99f the URL reads
        // amount=4.99, and the currency and locale come after.
        urlBuf.append(queryParams).append(amount);
        urlBuf.append("&currency=").append(currency);
        urlBuf.append("&locale=");

        String country = Locale.getDefault().getCountry();
        // The locale is built as language_country, for example en_US; a locale with no country
        // gives en_.
        urlBuf.append(Locale.getDefault().getLanguage() + "_" + country);
        webView.addJavascriptInterface(new JSPay(this, webView, queryParams.toString()), "sdk");
        LogUtil.debug(TAG, "payment url:" + urlBuf.toString());

        webView.loadUrl(urlBuf.toString());
    }

    public void startIap() { // start google iap.
        LogUtil.debug(TAG, "Starting iap...");
        // The loading dialog stays up until InitGoogleSubscriber sees completion or an error.
        final LoadingDialog loadingDialog = LoadingDialog.show(this);
        Observable<ResponseBody> observable = ApiClient.getInstance().initGoogle();
        observable.subscribe(new InitGoogleSubscriber(this, loadingDialog));
    }

    final void onPaymentError(String message) {
        // Closes the activity first, then reports the message with code -1 if a purchase callback
        // is set.
        finish();
        PurchaseCallback purchaseCallback = GumpSDK.purchaseCallback;
        if (purchaseCallback != null) {
            purchaseCallback.onPurchaseError(-1, message);
        }
    }

    public void startPayment() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra(ApiConfig.ParamKey.PAY_INFO);
        // The pay info bundle from the launching intent is passed through, and the outcome arrives
        // at PayCompletionListener.
        ExternalPayHelper.startPay(this, bundle, new PayCompletionListener(this));
    }

    private String getCallbackPath(Intent intent) {
        Uri uri = intent.getData();
        // Accepts only a data URI whose host equals the literal below and returns its path, such
        // as /12345. Any other intent, including one with no data, gives null.
        if (uri != null && "com.evvodor.sdk".equals(uri.getHost())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * 显示支付结果页
     */
    private void showPaymentResult(String path) {
        // The path keeps its leading slash, so a length of 1 means a bare / with no order id, and
        // nothing is loaded. For /12345 the oid sent to the result page is 12345.
        if (path.length() > 1) {
            String oid = path.substring(1);
            if (webView == null) {
                // the result page may be opened before any page created the WebView
                initWebView(true);
            }
            webView.addJavascriptInterface(new JSPay(this, webView, null), "sdk");
            String pageVersion = GumpSDK.getSettings().getPaymentVersion().toString();
            webView.loadUrl(ApiConfig.getBaseUrl() + pageVersion + "/p/result.do?oid=" + URLEncoder.encode(oid));
        }
    }

    /**
     * 初始化WebView
     */
    void initWebView(boolean hasClose) {
        // With false, nothing is set up and webView keeps its previous value; callers in this
        // package pass true. Each call inflates the layout again, so the WebView from an earlier
        // call is replaced.
        if (!hasClose) {
            return;
        }
        setContentView(R.layout.pay_container);
        webView = (WebView) findViewById(R.id.payment_web);
        closeButton = (ImageView) findViewById(R.id.close);
        loadingBar = (ProgressBar) findViewById(R.id.loading_prog);
        closeButton.setOnClickListener(new CloseClickListener(this));
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Pages are fetched from the network each time rather than served from the cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    @Override
    public void onItemSelected(int position) {
        // Ignores positions when the gateway list has not arrived yet or the index is past its
        // end.
        if (paymentChannels != null && paymentChannels.size() > position) {
            PayGateway payGateway = paymentChannels.get(position);
            // Pay type 1 is Google Play, which uses server-keyed billing when online and an
            // external billing package otherwise. Type 2 asks the server for a payment URL, and
            // type 3 opens the full web payment page. Any other type does nothing.
            switch (payGateway.getPayType()) {
                case 1: // google play
                    if (payGateway.isOnline()) {
                        startIap();
                    } else {
                        ExternalPayHelper.packageName = payGateway.getPackageName();
                        if (ExternalPayHelper.isBillingAvailable(getApplicationContext())) {
                            startPayment();
                        } else {
                            Dialog dialog = new Dialog(PaymentActivity.this, ResourceUtil.getStyleId(PaymentActivity.this, "NotesDialog"));
                            dialog.setContentView(ResourceUtil.getLayoutId(PaymentActivity.this, "dialog_external_package"));
                            dialog.findViewById(ResourceUtil.getViewId(PaymentActivity.this, "launch"))
                                    .setOnClickListener(new LaunchClickListener(this, dialog));

                            dialog.show();
                            // The cancel is reported at once while the market dialog is still on
                            // screen.
                            PurchaseCallback purchaseCallback = GumpSDK.purchaseCallback;
                            if (purchaseCallback != null) {
                                purchaseCallback.onPurchaseCanceled();
                            }
                        }
                    }
                    break;
                case 2:
                    Bundle bundle = getIntent().getBundleExtra(ApiConfig.ParamKey.PAY_INFO);
                    String extraInfo = bundle.getString("extraInfo");
                    String product = bundle.getString("product");
                    String serverId = bundle.getString("serverId");
                    String roleId = bundle.getString("roleId");
                    // Appending an empty string turns the numeric sub gateway id into the string
                    // the request expects.
                    ApiClient.getInstance().getPayInfo(GumpSDK.payChannel, payGateway.getSubPayGateId() + "", extraInfo, product, serverId, roleId)
                            .subscribe(new PayUrlSubscriber(this));
                    break;
                case 3: // other
                    loadPaymentPage();
                    break;
            }
        }
    }
}
