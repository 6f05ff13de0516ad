/*
 * Shows a dialog whose only content is a CircleLoadingView, centered in a padded horizontal
 * LinearLayout over the common_bg drawable. The static show method creates it with the
 * Theme_Translucent style, displays it and returns it so the caller can dismiss it later.
 */
package com.lormebex.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.lormebex.sdk.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(getContext());

        // layout
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // These padding values are in pixels, not dp.
        layout.setPadding(10, 10, 10, 10);
        layout.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.common_bg));
        layout.addView(new CircleLoadingView(getContext()), params);

        setContentView(layout);
        // Touches outside the dialog don't close it.
        setCanceledOnTouchOutside(false);
    }

    public static LoadingDialog show(Context context) {
        LoadingDialog dialog = new LoadingDialog(context, R.style.Theme_Translucent);
        dialog.show();
        return dialog;
    }

}
