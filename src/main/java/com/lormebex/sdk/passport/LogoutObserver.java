/*
 * Finishes a logout by clearing the current session: a WechatAccessToken placeholder with type
 * GUMP_SESSION nulls the in-memory session and removes its stored entry. The listener gets action
 * code 3 whether the request completes or fails.
 */
package com.lormebex.sdk.passport;

import okhttp3.ResponseBody;

import rx.Observer;

class LogoutObserver implements Observer<ResponseBody> {
    final PassportManager presenter;
    final ActionCallback listener;

    LogoutObserver(PassportManager presenter, ActionCallback listener) {
        this.presenter = presenter;
        this.listener = listener;
    }

    @Override
    public void onCompleted() {
        if (listener != null) {
            listener.onActionSucced(3, null);
        }
    }

    @Override
    public void onError(Throwable e) {
        // the local session is cleared even when the request fails
        AccessToken.setCurrentAccessToken(new WechatAccessToken(AccessToken.TokenType.GUMP_SESSION));
        if (listener != null) {
            listener.onActionSucced(3, null);
        }
    }

    @Override
    public void onNext(ResponseBody responseBody) {
        // onCompleted, which follows, reports the result; the clearing happens here for each body
        // received.
        AccessToken.setCurrentAccessToken(new WechatAccessToken(AccessToken.TokenType.GUMP_SESSION));
    }
}
