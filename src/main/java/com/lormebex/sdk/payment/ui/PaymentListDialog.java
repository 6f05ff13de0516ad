/*
 * Shows the available payment gateways as a tappable list inside a transparent dialog and reports
 * the outcome to two listeners. The hosting context must implement PaymentItemListener, which
 * receives the index of a tapped row. The optional PaymentConfirmListener passed to newInstance is
 * told when the close button is pressed. Create it through newInstance, since only there are the
 * list and the confirm listener set. Both click paths dismiss the dialog before notifying.
 */
package com.lormebex.sdk.payment.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lormebex.sdk.R;
import com.lormebex.sdk.bean.PayGateway;
import com.lormebex.sdk.util.ResourceUtil;
import com.lormebex.sdk.widget.RecyclerViewHolder;

import java.util.List;

/**
 * 支付方式选择窗口
 */
public class PaymentListDialog extends DialogFragment {

    /**
     * Set in onAttach from the host and cleared in onDetach; ItemClickListener reads it on each
     * row tap.
     */
    PaymentItemListener itemListener;
    PaymentConfirmListener confirmListener;
    /**
     * Held as a plain field rather than in arguments, so a recreated fragment has no list and the
     * adapter shows no rows.
     */
    private List<PayGateway> payments;

    public PaymentListDialog() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing here means a host that lacks PaymentItemListener crashes on attach rather than
        // on the first tap.
        if (context instanceof PaymentItemListener) {
            itemListener = (PaymentItemListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.Theme_TransparentWin);
        dialog.setContentView(R.layout.fragment_payment_list);
        dialog.findViewById(R.id.close).setOnClickListener(new DismissClickListener(this, dialog));
        // The list view is looked up by resource name through ResourceUtil, while the other views
        // use R ids directly.
        RecyclerView listView = (RecyclerView) dialog.findViewById(ResourceUtil.getViewId(getContext(), "list"));
        listView.setAdapter(new PaymentAdapter(payments));
        return dialog;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        itemListener = null;
    }

    public static PaymentListDialog newInstance(List<PayGateway> payments, PaymentConfirmListener listener) {
        PaymentListDialog fragment = new PaymentListDialog();
        fragment.payments = payments;
        fragment.confirmListener = listener;
        return fragment;
    }

    class PaymentAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

        // 外部窗口，供条目点击时使用
        final PaymentListDialog outer = PaymentListDialog.this;

        private List<PayGateway> items;

        public PaymentAdapter(List<PayGateway> payments) {
            items = payments;
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {
            // position indexes the list given at construction; the listener captures it now, so a
            // tap reports the index the row had when bound.
            PayGateway pay = items.get(position);
            holder.setText(R.id.title, pay.getName());
            holder.itemView.setOnClickListener(new ItemClickListener(this, position));
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows, so onBindViewHolder is never reached with it.
            return items == null ? 0 : items.size();
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_fragment_payment, null, false);
            return new RecyclerViewHolder(getContext(), view);
        }
    }

    public interface PaymentItemListener {
        void onItemSelected(int position);
    }

    public interface PaymentConfirmListener {
        void onPaymentConfirmed(DialogInterface dialog, boolean isConfirmed);
    }
}
