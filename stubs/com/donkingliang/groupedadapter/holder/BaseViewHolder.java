/*
 * Stand-in for BaseViewHolder of GroupedRecyclerViewAdapter (com.donkingliang), which no registry
 * serves: only what the app calls, with the row's views looked up once.
 */
package com.donkingliang.groupedadapter.holder;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T get(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public BaseViewHolder setText(int id, String text) {
        TextView view = get(id);
        view.setText(text);
        return this;
    }
}
