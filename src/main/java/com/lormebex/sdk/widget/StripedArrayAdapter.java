/*
 * ArrayAdapter that alternates row backgrounds between two colours read once from theme attributes
 * in the constructor.
 */
package com.lormebex.sdk.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.lormebex.sdk.R;

import java.util.List;

public class StripedArrayAdapter extends ArrayAdapter {
    private int oddBackgroundColor;
    private int evenBackgroundColor;

    public StripedArrayAdapter(@NonNull Context context, int resource, int textViewResourceId, @NonNull List objects) {
        super(context, resource, textViewResourceId, objects);
        TypedValue tvOdd = new TypedValue();
        TypedValue tvEven = new TypedValue();
        // With resolveRefs true, references are followed to the final value. If an attribute is
        // missing, data stays at 0, which is a transparent colour.
        getContext().getTheme().resolveAttribute(R.attr.drop_item_odd_bg, tvOdd, true);
        getContext().getTheme().resolveAttribute(R.attr.drop_item_even_bg, tvEven, true);
        oddBackgroundColor = tvOdd.data;
        evenBackgroundColor = tvEven.data;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Positions are zero-based, so positions 1, 3 and 5 (the second, fourth and sixth rows)
        // get the odd colour. Both branches set a colour because a recycled convertView would
        // otherwise keep the colour of its previous position.
        if (position % 2 == 1) {
            view.setBackgroundColor(oddBackgroundColor);
        } else {
            view.setBackgroundColor(evenBackgroundColor);
        }
        return view;
    }
}
