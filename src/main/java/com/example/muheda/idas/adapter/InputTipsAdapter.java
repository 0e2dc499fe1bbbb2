package com.example.muheda.idas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.muheda.idas.model.MyTip;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the navigation search: the search history or the input tips of the current text,
 * each with its name and address.
 */
public class InputTipsAdapter extends BaseAdapter {
    private final Context mContext;
    private List<MyTip> mList = new ArrayList<>();

    public InputTipsAdapter(Context context, List<MyTip> list) {
        mContext = context;
        if (list != null) {
            mList = list;
        }
    }

    /**
     * Shows the list (null shows nothing). The history rows look like the tip rows: the dialog marks
     * the history with its own header, so isHistory needs no mark here.
     */
    public void addList(List<MyTip> list, boolean isHistory) {
        mList = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public MyTip getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
        MyTip tip = mList.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(tip.getName());
        ((TextView) view.findViewById(android.R.id.text2)).setText(tip.getAddress());
        return view;
    }
}
