/*
 * Closes the history popup when a touch lands outside it.
 */
package com.lormebex.sdk.a.login;

import android.view.MotionEvent;
import android.view.View;

/**
 * 点击弹窗外部时关闭历史账号列表
 */
class PopupTouchListener implements View.OnTouchListener {
    final CreatePopupRunnable owner;

    PopupTouchListener(CreatePopupRunnable owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            owner.fragment.historyPopup.dismiss();
            // Returning true consumes the outside touch.
            return true;
        }
        // All other touches return false, so they still reach the popup content, for example taps
        // on list items.
        return false;
    }
}
