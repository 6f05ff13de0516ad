/*
 * Builds the history-account popup once the sign-in layout has been measured.
 * SignInFragment.createHistoryPopup posts it to widthRuleView, and it runs on the UI thread. It
 * creates a PopupWindow holding the inflated history list, stores it in fragment.historyPopup, and
 * attaches PopupTouchListener so a tap outside closes it.
 */
package com.lormebex.sdk.a.login;

import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 创建历史账号列表弹窗
 */
class CreatePopupRunnable implements Runnable {
    final SignInFragment fragment;
    final View anchorView;

    CreatePopupRunnable(SignInFragment fragment, View anchorView) {
        this.fragment = fragment;
        this.anchorView = anchorView;
    }

    @Override
    public void run() {
        // The measured width is 0 until widthRuleView has been laid out, which is why this runs
        // from a post and not directly.
        int width = fragment.widthRuleView.getMeasuredWidth();
        // 102dp is converted to pixels for this screen; at density 2.0 that gives 204 px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 102, fragment.getResources().getDisplayMetrics());

        // The last constructor argument makes the window focusable, so it takes key and touch
        // focus while it is shown.
        fragment.historyPopup = new PopupWindow(anchorView,
                width, height, true);

        fragment.historyPopup.setTouchable(true);
        fragment.historyPopup.setOutsideTouchable(true);
        fragment.historyPopup.setFocusable(true);
        fragment.historyPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));

        fragment.historyPopup.setTouchInterceptor(new PopupTouchListener(this));
    }
}
