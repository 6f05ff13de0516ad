/*
 * Receives the gateway list fetched by PaymentActivity.loadPayChoices. On success it stores the
 * list on the activity, adds a local entry for other payments and shows the list in a
 * PaymentListDialog. Item taps in that dialog reach the activity's onItemSelected. A request error
 * or a non-success code closes the activity through onPaymentError.
 */
package com.lormebex.sdk;

import com.lormebex.sdk.bean.PayGateway;
import com.lormebex.sdk.net.ApiResponse;
import com.lormebex.sdk.payment.ui.PaymentListDialog;
import com.lormebex.sdk.util.ResourceUtil;

import java.util.List;

import rx.Observer;

class PayChoiceSubscriber implements Observer<ApiResponse<List<PayGateway>>> {
    final PaymentActivity activity;

    PayChoiceSubscriber(PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        activity.onPaymentError(e.getMessage());
    }

    @Override
    public void onNext(ApiResponse<List<PayGateway>> apiResponse) {
        if (apiResponse.getCode() == ApiConfig.ResultCode.SUCCESS) {
            activity.paymentChannels = apiResponse.getData();
            // The added entry has pay type 3, which onItemSelected maps to the full web payment
            // page. It is appended, so it is always the last row, and the list returned by getData
            // must accept add.
            PayGateway other = new PayGateway();
            other.setName(ResourceUtil.getString(activity.getApplicationContext(), "other_payments"));
            other.setPayType(3);
            activity.paymentChannels.add(other);
            PaymentListDialog confirmDialog = PaymentListDialog.newInstance(activity.paymentChannels, new PayChoiceListener(this));
            confirmDialog.show(activity.getSupportFragmentManager(), "payChoice");
        } else {
            activity.onPaymentError("response code:" + apiResponse.getCode());
        }
    }
}
