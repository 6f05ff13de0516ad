/*
 * Handles taps on the drop-down arrow of the sign-in form. It hides the soft keyboard first so it
 * does not cover the list, then shows the history popup below the user icon.
 */
package com.lormebex.sdk.a.login;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lormebex.sdk.util.LogUtil;

/**
 * 显示历史账号列表
 */
class DropDownClickListener implements View.OnClickListener {
    final SignInFragment fragment;

    DropDownClickListener(SignInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        LogUtil.debug(SignInFragment.TAG, "click dropdown");
        // getActivity() is assumed non-null here, since a click can only reach an attached
        // fragment.
        InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when an input method is active, using the window token of
        // the clicked view.
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        // Does nothing until CreatePopupRunnable has created historyPopup.
        fragment.showHistoryDropDown(fragment.userIcon);
    }
}
