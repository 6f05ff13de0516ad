/*
 * Callbacks for a login's outcome, failure with code, cancel, logout and denied permissions.
 */
package com.lormebex.sdk.callback;

import com.lormebex.sdk.bean.GumpUser;

public interface LoginStateListener {
    void onLoginSuccess(GumpUser user);

    void onLoginFailed(int code, String message);

    void onLoginCanceled();

    void onLogout();

    void onPermissionDenied(String[] permissions);
}
