/*
 * TextWatcher that empties a given TextView each time the text of the view it is attached to
 * changes, while its before and after hooks do nothing.
 */
package com.lormebex.sdk.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

public class ClearTextWatcher implements TextWatcher {

    private TextView textView;

    public ClearTextWatcher(TextView textView) {
        this.textView = textView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, including deletions, so the target is blanked as soon as any
        // character changes.
        textView.setText("");
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
