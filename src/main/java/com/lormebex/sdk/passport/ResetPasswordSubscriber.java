/*
 * Maps the reply to a password reset onto listener calls: action code 2 on success, -3 for an
 * unknown user, -1 for any other code and -4 when the request fails.
 */
package com.lormebex.sdk.passport;

import com.lormebex.sdk.ApiConfig;
import com.lormebex.sdk.net.SimpleSdkResponse;

import rx.Subscriber;

class ResetPasswordSubscriber extends Subscriber<SimpleSdkResponse> {
    final PassportManager presenter;
    final ActionCallback listener;

    ResetPasswordSubscriber(PassportManager presenter, ActionCallback listener) {
        this.presenter = presenter;
        this.listener = listener;
    }

    /**
     * Completion reports nothing; results come only from onNext or onError.
     */
    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        if (listener != null) {
            listener.onError(-4, "network has error");
        }
    }

    @Override
    public void onNext(SimpleSdkResponse simpleSdkResponse) {
        // A null reply ends handling with no callback at all, so the listener hears nothing for
        // it.
        if (simpleSdkResponse == null) {
            return;
        }
        if (simpleSdkResponse.getCode() == ApiConfig.ResultCode.SUCCESS) {
            if (listener != null) {
                listener.onActionSucced(2, null);
            }
        } else if (simpleSdkResponse.getCode() == ApiConfig.ResultCode.USER_UNKNOWN) {
            if (listener != null) {
                listener.onError(-3, "user is not exists");
            }
        } else {
            if (listener != null) {
                listener.onError(-1, "reset password response has error");
            }
        }

    }
}
