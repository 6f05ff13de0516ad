package com.lormebex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.evvodor.campaignsdk.CampaignActivity;
import com.lormebex.sdk.pay.GooglePayHelper;
import com.lormebex.sdk.payment.ui.PaymentListDialog;
import com.lormebex.sdk.callback.ResultCallback;
import com.lormebex.sdk.web.JSPay;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * PayItem, the pay-choice dialog and web payment page, Google Play and
 * external billing, the result link, the campaign page and the direct GumpSDK calls.
 */
public class PayTest extends GameTestBase {

    /**
     * %d takes the pay_type; item_id becomes the product, real_price the amount and bill_number
     * the extraInfo, as the assertions show.
     */
    private static final String ITEM = "{\"pay_type\":%d,\"item_id\":\"gems100\",\"real_price\":\"4.99\","
            + "\"bill_number\":\"b7\",\"server_id\":\"s1\",\"role_id\":\"r1\"}";

    /** Payments are made by a logged-in player: a guest here. */
    @Before
    public void startTheGameAsGuest() {
        startGame().Login();
        // The ic_play button plays as guest; awaitUnity consumes NotifyLogin, so later waits see
        // only payment messages.
        launchNext(ContainerActivity.class).findViewById(R.id.ic_play).performClick();
        awaitUnity("NotifyLogin");
    }

    @After
    public void restoreServerSwitches() {
        // The server stays up between tests, so switched-off settings would leak into the next
        // test.
        server.setSetting("is_show_pay_win", "true");
        server.setSetting("package_online", "true");
        server.setSetting("content_switch", "true");
    }

    @Test
    public void payItemLetsTheServerChooseBetweenPayAndIap() {
        // With the pay window on, pay_type 1 starts an intent that inflates its own view and
        // carries the item: 4.99 as a float amount and USD as currency.
        game.PayItem(String.format(ITEM, 1));
        Intent pay = nextStarted();
        assertTrue(pay.getBooleanExtra("inflateView", false));
        Bundle info = pay.getBundleExtra("payInfo");
        assertEquals("gems100", info.getString("product"));
        assertEquals(4.99f, info.getFloat("amount"), 0.001);
        assertEquals("USD", info.getString("currency"));

        // With the window off, the intent starts without its view and marks the package online.
        server.setSetting("is_show_pay_win", "false");
        game.PayItem(String.format(ITEM, 2));
        Intent iap = nextStarted();
        assertFalse(iap.getBooleanExtra("inflateView", true));
        assertTrue(iap.getBooleanExtra("online", false));
    }

    @Test
    public void payChoiceListsTheGatewaysAndOtherPaymentsOpensTheWebPage() throws Exception {
        PaymentActivity payment = startPay();
        // Row order is fixed: 0 Google Play, 1 Card, 2 Other payments, and chooseRow indexes by
        // it.
        assertEquals("[Google Play, Card, Other payments]", rowTitles().toString());
        chooseRow(2);
        String url = shadowOf(payment.webView).getLastLoadedUrl();
        // The page path holds the v4 version and the query carries the app credentials, then
        // product and extraInfo from the item.
        assertTrue(url, url.startsWith("http://devsdk.northwind.example/v4/p/index.do?appId=10001&appKey=a1b2c3d4e5"));
        assertTrue(url, url.contains("&product=gems100&extraInfo=b7&"));
        // With activity checks on, starting an unresolvable activity fails; the sms: link must
        // still be taken over by the client instead of loaded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(payment.webView).getWebViewClient().shouldOverrideUrlLoading(payment.webView, "sms:5550100"));

        JSPay page = (JSPay) shadowOf(payment.webView).getJavascriptInterface("sdk");
        // hasGP answers false here, and closeWin with non-empty values reports 100 and finishes
        // the payment activity.
        page.webVer("4");
        assertFalse(page.hasGP());
        page.closeWin("4.99", "t", "o1");
        assertEquals("100", payResult());
        assertTrue(payment.isFinishing());
    }

    @Test
    public void closingThePaymentPageCancels() throws Exception {
        // Four ways to close, each expected to report 502: closeWin with empty values, the page's
        // close button, Back, and the choice dialog's close button.
        PaymentActivity payment = startPay();
        chooseRow(2);
        ((JSPay) shadowOf(payment.webView).getJavascriptInterface("sdk")).closeWin("", "", "");
        assertEquals("502", payResult());

        payment = startPay();
        chooseRow(2);
        payment.findViewById(R.id.close).performClick();
        assertEquals("502", payResult());

        payment = startPay();
        chooseRow(2);
        payment.onBackPressed();
        assertEquals("502", payResult());

        startPay();
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        assertEquals("502", payResult());
    }

    @Test
    public void aRecreatedPayChoiceDialogShowsNoRows() {
        PaymentActivity payment = startPay();
        // A dialog made with the no-argument constructor, as on recreation, has no channel list to
        // show.
        new PaymentListDialog().show(payment.getSupportFragmentManager(), "payChoice");
        // idleFor(0) still runs the looper once, since its loop is a do-while.
        idleFor(0);
        assertEquals(0, rowTitles().size());
    }

    @Test
    public void gatewayEntryLoadsItsPayUrl() {
        PaymentActivity payment = startPay();
        chooseRow(1);
        // The gateway URL loads some time after the click, so the test waits for it; its order id
        // starts with o.
        idleUntil(() -> payment.webView != null && shadowOf(payment.webView).getLastLoadedUrl() != null);
        String url = shadowOf(payment.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://devsdk.northwind.example/pay/gate.do?oid=o"));
    }

    @Test
    public void googlePlayEndsUnpaidUnlessItPays() throws Exception {
        PaymentActivity payment = startPay();
        chooseRow(0);
        assertEquals("502", payResult());
        assertTrue(payment.isFinishing());

        PaymentActivity paid = startPay();
        // payNextPurchase makes the next purchase succeed, giving 100; finishing comes after
        // further looper runs.
        IabHelper.payNextPurchase();
        chooseRow(0);
        assertEquals("100", payResult());
        idleUntil(paid::isFinishing);
        assertTrue(paid.isFinishing());
    }

    @Test
    public void googlePlayPurchaseWhileAnotherBillingCallRunsFails() throws Exception {
        startPay();
        ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).getChildAt(0).performClick();
        // The row was clicked directly to skip chooseRow's idling; tasks then run one at a time
        // until the helper logs that it fetches the order id, pausing the flow between billing
        // steps.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        while (!logged("Gump payment in GooglePayHelper", "fetching Gump orderId") && System.currentTimeMillis() < end) {
            if (main.isIdle()) {
                Thread.sleep(1);
            } else {
                main.runOneTask();
            }
        }
        // billing calls one after another, until the game hears of the payment, while the order is made
        GooglePayHelper.iabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                // Each finished query starts another until some message reaches Unity or the
                // shared deadline passes, keeping billing busy for the purchase; a helper still
                // busy here fails the test.
                if (UnityPlayer.messages.isEmpty() && System.currentTimeMillis() < end) {
                    try {
                        GooglePayHelper.iabHelper.queryInventoryAsync(this);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        });
        // The purchase meeting a running billing call reports 501.
        assertEquals("501", payResult());
    }

    @Test
    public void webPagePayWithGooglePlayShowsThePaidOrder() {
        PaymentActivity payment = startPay();
        chooseRow(2);
        // payNextPurchase lets the page's own Google Play call pay; the page then moves to the v2
        // result URL with the order id.
        IabHelper.payNextPurchase();
        ((JSPay) shadowOf(payment.webView).getJavascriptInterface("sdk")).payWithGP("key", "gems100", "4.99", "r1");
        idleUntil(() -> String.valueOf(shadowOf(payment.webView).getLastLoadedUrl()).contains("result.do"));
        String url = shadowOf(payment.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://devsdk.northwind.example/v2/p/result.do?oid="));
        assertEquals("paid", server.orderStatus(url.substring(url.indexOf("oid=") + 4)));
    }

    @Test
    public void externalBillingAppReportsCompletedCanceledOrError() throws Exception {
        server.setSetting("is_show_pay_win", "false");
        // Both switches off send PayItem to the external billing app, made resolvable here by
        // registering it for the BILLING action in its package.
        server.setSetting("package_online", "false");
        Intent billing = new Intent("gpt.game.tool.BILLING").setPackage("com.billing.tool");
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.billing.tool";
        app.activityInfo.name = "Billing";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(billing, app);

        // RESULT_OK gives 100, RESULT_CANCELED 502, and the code 5 gives 501.
        int[] resultCodes = {Activity.RESULT_OK, Activity.RESULT_CANCELED, 5};
        String[] expected = {"100", "502", "501"};
        for (int i = 0; i < 3; i++) {
            game.PayItem(String.format(ITEM, 1));
            PaymentActivity payment = launchNext(PaymentActivity.class);
            Intent started = nextStarted();
            assertEquals("gpt.game.tool.BILLING", started.getAction());
            assertEquals("gems100", started.getStringExtra("skuId"));
            // PaymentActivity starts the billing intent; receiveResult hands it the app's result
            // code as onActivityResult would.
            shadowOf(payment).receiveResult(started, resultCodes[i], null);
            assertEquals(expected[i], payResult());
        }
    }

    @Test
    public void withoutTheBillingAppTheOpenMarketDialogShows() throws Exception {
        server.setSetting("is_show_pay_win", "false");
        server.setSetting("package_online", "false");
        game.PayItem(String.format(ITEM, 1));
        // With nothing to resolve the billing intent, the payment reports 502 and a dialog offers
        // the app; its launch button opens the app's store details page in com.android.vending.
        assertEquals("502", payResult());
        Dialog notes = ShadowDialog.getLatestDialog();
        notes.findViewById(R.id.launch).performClick();
        Intent market = nextStarted();
        assertEquals(Uri.parse("market://details?id=com.billing.tool"), market.getData());
        assertEquals("com.android.vending", market.getPackage());
    }

    @Test
    public void paymentResultLinkOpensTheResultPage() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("gump://com.evvodor.sdk/o42"));
        // The manifest maps the gump link to PaymentActivity, and the path o42 becomes the oid of
        // the v4 result page.
        assertEquals(PaymentActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, link).setup().get();
        assertEquals("http://devsdk.northwind.example/v4/p/result.do?oid=o42",
                shadowOf(payment.webView).getLastLoadedUrl());
    }

    @Test
    public void campaignPayTypesOpenTheCampaignPageAndUnknownTypesFail() throws Exception {
        game.PayItem("{\"pay_type\":3,\"user_id\":\"u1\",\"server_id\":\"s1\",\"server_name\":\"S1\","
                + "\"role_id\":\"r1\",\"role_name\":\"Hero & Co\",\"saved_balance\":\"10\"}");
        CampaignActivity campaign = launchNext(CampaignActivity.class);
        // CampaignActivity sets its WebView as the whole content view, so it is the content
        // frame's first child.
        WebView page = (WebView) ((ViewGroup) campaign.findViewById(android.R.id.content)).getChildAt(0);
        // Fields come from the item JSON, percent-encoded: "Hero & Co" becomes Hero%20%26%20Co,
        // saved_balance becomes diamond, and pay_type 3 gives campaignType 1.
        assertEquals("https://dev.campaign.example/activity/show.do?appId=10001&appKey=a1b2c3d4e5&userId=u1"
                + "&serverId=s1&serverName=S1&roleId=r1&roleName=Hero%20%26%20Co&diamond=10&campaignType=1",
                shadowOf(page).getLastLoadedUrl());
        game.PayItem("{\"pay_type\":4,\"user_id\":\"u1\"}");
        // pay_type 4 hands over campaignType 10 in the cu extra, and the unknown pay_type 9
        // reports 501.
        assertTrue(nextStarted().getStringExtra("cu").endsWith("&campaignType=10"));
        game.PayItem("{\"pay_type\":9}");
        assertEquals("501", payResult());
    }

    @Test
    public void directCallsAnswerFromTheServer() throws Exception {
        server.setSetting("content_switch", "false");
        // With content_switch off the answers are risk false, co-pay false and package true.
        assertEquals(Arrays.asList(false, false, true), askRiskCoPayAndPackage());

        Bundle info = new Bundle();
        info.putString("product", "gems100");
        GumpSDK.pay(game, info, "u3", null);
        // GumpSDK.pay stores the channel it is given and starts the pay window with its own view.
        assertEquals("u3", GumpSDK.payChannel);
        assertTrue(nextStarted().getBooleanExtra("inflateView", false));
        try {
            GumpSDK.smIap(game, info, null);
            // AssertionError isn't an Exception, so the catch below doesn't swallow it when smIap
            // returns normally.
            throw new AssertionError("smIap needs the Samsung channel module");
        } catch (Exception e) {
            assertTrue(e instanceof ClassNotFoundException);
        }
    }

    @Test
    public void withoutTheServerTheCallsStillAnswer() throws Exception {
        pointAtNoServer();
        // Without a server, co-pay answers true while risk and package answer false, and PayItem
        // reports 502.
        assertEquals(Arrays.asList(false, true, false), askRiskCoPayAndPackage());
        game.PayItem(String.format(ITEM, 1));
        assertEquals("502", payResult());
    }

    /** Makes the direct checkRisk, shouldUseCoPay and checkPackage calls and gives their answers. */
    private List<Boolean> askRiskCoPayAndPackage() {
        Answer risk = new Answer();
        Answer coPay = new Answer();
        Answer online = new Answer();
        GumpSDK.checkRisk(game, risk);
        GumpSDK.shouldUseCoPay(game, "u1", "s1", coPay);
        GumpSDK.checkPackage(game, online);
        // Answers arrive on the main looper; a value still null after the ten-second wait ends up
        // in the list and fails the comparison.
        idleUntil(() -> risk.value != null && coPay.value != null && online.value != null);
        return Arrays.asList(risk.value, coPay.value, online.value);
    }

    private static class Answer implements ResultCallback {
        /**
         * Boxed, so null means no answer yet.
         */
        Boolean value;

        @Override
        public void onResult(boolean result) {
            value = result;
        }
    }

    private PaymentActivity startPay() {
        game.PayItem(String.format(ITEM, 1));
        PaymentActivity payment = launchNext(PaymentActivity.class);
        // The dialog needs the channels from the server; one more looper pass lets it show before
        // the tests read it.
        idleUntil(() -> payment.paymentChannels != null);
        idleFor(0);
        return payment;
    }

    private static List<String> rowTitles() {
        RecyclerView list = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        List<String> titles = new ArrayList<>();
        // Only rows laid out as children are read, so a list with no data gives an empty result.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    private static void chooseRow(int position) {
        RecyclerView list = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        list.getChildAt(position).performClick();
        idleFor(0);
    }

    private static String payResult() throws Exception {
        // awaitUnity removes the message, so each call consumes one payment result.
        return new JSONObject(awaitUnity("NotifyPayResult")).getString("result_code");
    }

    private static Intent nextStarted() {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idleFor(10);
            // getNextStartedActivity removes the intent it returns, so each started intent is seen
            // once.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
        }
        throw new AssertionError("no activity started");
    }
}
