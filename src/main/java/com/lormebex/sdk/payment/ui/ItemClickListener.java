/*
 * Click handler for one payment row: it dismisses the owning dialog and passes the row's position,
 * fixed when the row was bound, to the host's item listener.
 */
package com.lormebex.sdk.payment.ui;

import android.view.View;

@SuppressWarnings("WeakerAccess")
class ItemClickListener implements View.OnClickListener {

    final PaymentListDialog.PaymentAdapter owner;
    final int position;

    ItemClickListener(PaymentListDialog.PaymentAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        owner.outer.dismiss();
        owner.outer.itemListener.onItemSelected(position);
    }
}
