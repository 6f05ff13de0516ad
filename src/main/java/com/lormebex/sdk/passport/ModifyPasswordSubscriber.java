/*
 * Turns the reply to a password change into listener calls: action code 1 on success, -2 for a
 * wrong password, -3 for an unknown user, -1 for any other code and -4 when the request fails.
 * Each call is skipped when no listener was given.
 */
package com.lormebex.sdk.passport;

import com.lormebex.sdk.ApiConfig;
import com.lormebex.sdk.net.SimpleSdkResponse;

import rx.Subscriber;

class ModifyPasswordSubscriber extends Subscriber<SimpleSdkResponse> {
    final PassportManager presenter;
    final ActionCallback listener;

    ModifyPasswordSubscriber(PassportManager presenter, ActionCallback listener) {
        this.presenter = presenter;
        this.listener = listener;
    }

    /**
     * Nothing is reported on completion; the result is delivered from onNext or onError.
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
        int code = simpleSdkResponse.getCode();
        if (code == ApiConfig.ResultCode.SUCCESS) {
            if (listener != null) {
                listener.onActionSucced(1, null);
            }
        } else if (code == ApiConfig.ResultCode.WRONG_PASSWORD) {
            if (listener != null) {
                listener.onError(-2, "password is invalid");
            }
        } else if (code == ApiConfig.ResultCode.USER_UNKNOWN) {
            if (listener != null) {
                listener.onError(-3, "user is not exists");
            }
        } else {
            if (listener != null) {
                listener.onError(-1, "modpass response has error");
            }
        }
    }
}
