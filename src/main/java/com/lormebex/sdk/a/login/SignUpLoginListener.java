package com.lormebex.sdk.a.login;

import android.widget.Toast;

import com.lormebex.sdk.GumpSDK;
import com.lormebex.sdk.bean.GumpUser;
import com.lormebex.sdk.callback.LoginStateListener;
import com.lormebex.sdk.passport.ActionCallback;
import com.lormebex.sdk.util.LogUtil;
import com.lormebex.sdk.util.ResourceUtil;

/**
 * View  : SignUp->Login
 * Usage : passed to {@link com.lormebex.sdk.passport.PassportManager#login} to login after sign up
 *
 */
class SignUpLoginListener implements ActionCallback {

    final SignUpFragment fragment;

    SignUpLoginListener(SignUpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(int errorCode, String responseMsg) {
        LogUtil.debug("SignUpFragment", responseMsg);
        // display correct error message
        String msg = "";
        // -3 means the user does not exist, -2 a wrong password and -1 a general failure. Any
        // other code leaves msg as an empty string.
        switch (errorCode) {
            case -3:
                msg = ResourceUtil.getString(fragment.getActivity(), "illegal_user_not_exist");
                break;
            case -2:
                msg = ResourceUtil.getString(fragment.getActivity(), "illegal_pwd_invalid");
                break;
            case -1:
                msg = ResourceUtil.getString(fragment.getActivity(), "login_fail");
                break;
        }

        // display tips
        Toast.makeText(fragment.getActivity(), msg, Toast.LENGTH_SHORT).show();

        // Pop out from the fragment when in two fragments (login and signup)
        if (fragment.getFragmentManager().getBackStackEntryCount() > 0) {
            fragment.getFragmentManager().popBackStack();
        }
    }

    /**
     * The result is cast to GumpUser, so a successful login must deliver that type.
     */
    @Override
    public void onActionSucced(int actionCode, Object resultObject) {
        // login succeed, call back the listener and close activity
        LoginStateListener listener = GumpSDK
                .loginStateListener;
        if (listener != null) {
            listener.onLoginSuccess((GumpUser) resultObject);
        }
        fragment.getActivity().finish();
    }
}
