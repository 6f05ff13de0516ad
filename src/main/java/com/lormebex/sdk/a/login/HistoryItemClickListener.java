/*
 * Copies the tapped history username into the sign-in username field, then closes the popup.
 */
package com.lormebex.sdk.a.login;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

/**
 * 历史账号列表点击Listener
 */
class HistoryItemClickListener implements AdapterView.OnItemClickListener {
    final SignInFragment fragment;

    HistoryItemClickListener(SignInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items are the strings that SignInFragment loaded from getUserHistory into the adapter.
        String item = (String) parent.getAdapter().getItem(position);
        Log.i(SignInFragment.TAG, "item=" + item);
        fragment.usernameInput.setText(item);
        // historyPopup is non-null here, because the list can only be tapped while it is shown
        // inside that popup.
        fragment.historyPopup.dismiss();
    }
}
