/*
 * ViewHolder for a RecyclerView item that caches child views by id in a SparseArray, so
 * findViewById runs once per id for each holder. The typed getters cast the cached view, and the
 * set methods return the holder so calls chain, as in holder.setText(a, s).setOnClickListener(b,
 * l).
 */
package com.lormebex.sdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    private SparseArray<View> views;

    public RecyclerViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        views = new SparseArray<>();
    }

    /**
     * On a cache miss it calls findViewById and stores the result. A null result is stored too,
     * but get returns null for it, so that id is searched again on the next call. The cast is
     * unchecked, so a wrong type only fails with ClassCastException where the caller uses the
     * value.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * Throws ClassCastException if the view at viewId is not a Button.
     */
    public Button getButton(int viewId) {
        return (Button) getView(viewId);
    }

    public EditText getEditText(int viewId) {
        return (EditText) getView(viewId);
    }

    public ImageButton getImageButton(int viewId) {
        return (ImageButton) getView(viewId);
    }

    public ImageView getImageView(int viewId) {
        return (ImageView) getView(viewId);
    }

    public TextView getTextView(int viewId) {
        return (TextView) getView(viewId);
    }

    public View getView(int viewId) {
        return findView(viewId);
    }

    /**
     * Throws NullPointerException if viewId is not found inside itemView.
     */
    public RecyclerViewHolder setText(int viewId, String text) {
        TextView textView = findView(viewId);
        textView.setText(text);
        return this;
    }

    public RecyclerViewHolder setBackgroundRes(int viewId, int backgroundResId) {
        View view = findView(viewId);
        view.setBackgroundResource(backgroundResId);
        return this;
    }

    public RecyclerViewHolder setOnClickListener(int viewId, View.OnClickListener onClickListener) {
        View view = findView(viewId);
        view.setOnClickListener(onClickListener);
        return this;

    }

    public RecyclerViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView imageView = findView(viewId);
        imageView.setImageBitmap(bitmap);
        return this;
    }

}
