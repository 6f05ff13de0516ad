/*
 * Runs the password change screen. onCreateView inflates the layout and finds the views.
 * onActivityCreated then pre-fills the username and wires the back and submit buttons, so it must
 * run after the views exist. The fragment is also the ActionCallback for the request: errors map
 * codes to toasts, and success shows a toast and then either pops the back stack or swaps in a new
 * SignInFragment in login_root.
 */
package com.lormebex.sdk.a.login;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lormebex.sdk.GumpPreference;
import com.lormebex.sdk.R;
import com.lormebex.sdk.a.base.BasePassportFragment;
import com.lormebex.sdk.passport.ActionCallback;
import com.lormebex.sdk.util.LogUtil;
import com.lormebex.sdk.util.ResourceUtil;

public class ResetPasswordFragment extends BasePassportFragment implements ActionCallback {

    /**
     * Used only as the log tag for error reasons.
     */
    private static final String TAG = "ResetPassword";

    /**
     * 不设置此项，修改密码成功之后，重新显示登录界面
     */
    public boolean popOnFinish = false;
    /**
     * These inputs are package-private, so other classes in this package can read the entered name
     * and new password.
     */
    EditText nameInput;

    EditText newPwdInput;
    private Button submitButton;
    private Button backButton;
    /**
     * The dialog may be null; both callbacks dismiss it only when it is set and showing.
     */
    ProgressDialog dialog;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The stored guest username is pre-filled only when the saved login type is a registered
        // account.
        if (GumpPreference.getInstance(getActivity()).getLoginType() == GumpPreference.ACCOUNT_TYPE_REG) {
            String name = GumpPreference.getInstance(getActivity()).getQuickUname();
            nameInput.setText(name);
        }

        backButton.setOnClickListener(new BackStackClickListener(this));

        // The submit listener gets this fragment, which also serves as its result callback.
        submitButton.setOnClickListener(new ResetPasswordClickListener(ResetPasswordFragment.this));

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_mod_password, container, false);
        nameInput = (EditText) root.findViewById(ResourceUtil.getViewId(getActivity(), "username"));
        newPwdInput = (EditText) root.findViewById(ResourceUtil.getViewId(getActivity(), "new_pwd"));

        submitButton = (Button) root.findViewById(ResourceUtil.getViewId(getActivity(), "submit"));
        backButton = (Button) root.findViewById(ResourceUtil.getViewId(getActivity(), "btn_back"));
        return root;
    }

    @Override
    public void onError(int code, String reason) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        LogUtil.debug(TAG, reason);
        // Codes map to messages: -3 user not found, -2 invalid password, and -4 and -1 share the
        // generic message. Any other code is only logged, with no toast.
        switch (code) {
            case -3:
                Toast.makeText(getContext(), ResourceUtil.getString(getContext(), "illegal_user_not_exist"), Toast.LENGTH_SHORT).show();
                break;
            case -2:
                Toast.makeText(getContext(), ResourceUtil.getString(getContext(), "illegal_pwd_invalid"), Toast.LENGTH_SHORT).show();
                break;
            case -4:
            case -1:
                Toast.makeText(getContext(), ResourceUtil.getString(getContext(), "cant_change_unknown"), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActionSucced(int code, Object content) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Code 1 means the password changed and 2 means a mail was sent. Other success codes show
        // no toast but still navigate away.
        switch (code) {
            case 1:
                Toast.makeText(getContext(), ResourceUtil.getString(getContext(), "mod_pwd_success"), Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(getContext(), ResourceUtil.getString(getContext(), "mail_sent_success"), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }

        // popOnFinish is true when the screen was opened from sign-in with a back stack entry;
        // popping returns to that existing SignInFragment.
        if (popOnFinish) {

            getFragmentManager().popBackStack();
        } else {
            // Otherwise a new SignInFragment replaces this screen without a back stack entry, so
            // Back does not return here.
            getFragmentManager().beginTransaction().replace(ResourceUtil.getViewId(getActivity(), "login_root"), new SignInFragment()).commit();
        }


    }

    /**
     * 密码长度需要为6～20个字符
     */
    final boolean isPasswordLengthValid(String content) {
        // Both ends are inclusive: a length of 6 or 20 passes, and 5 or 21 fails.
        return content.length() >= 6 && content.length() <= 20;
    }
}
