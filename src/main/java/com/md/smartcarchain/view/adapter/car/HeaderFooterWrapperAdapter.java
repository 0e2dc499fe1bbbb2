package com.md.smartcarchain.view.adapter.car;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mcxtzhang.indexlib.HeadViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts header rows above the rows of an inner adapter (the brand list above its index bar). Each
 * header is a layout with its data; the subclass fills it in onBindHeaderHolder. Positions past the
 * headers go to the inner adapter, shifted by the header count.
 */
public abstract class HeaderFooterWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** Header view types sit above this, so they never meet the inner adapter's types. */
    private static final int BASE_ITEM_TYPE_HEADER = 1000000;

    private final RecyclerView.Adapter mInnerAdapter;
    private final List<Integer> mHeaderLayouts = new ArrayList<>();
    private final List<Object> mHeaderDatas = new ArrayList<>();

    public HeaderFooterWrapperAdapter(RecyclerView.Adapter innerAdapter) {
        mInnerAdapter = innerAdapter;
    }

    public abstract void onBindHeaderHolder(HeadViewHolder holder, int headerPos, int layoutId, Object o);

    public void addHeaderView(int layoutId, Object data) {
        mHeaderLayouts.add(layoutId);
        mHeaderDatas.add(data);
    }

    public int getHeaderViewCount() {
        return mHeaderLayouts.size();
    }

    private boolean isHeader(int position) {
        return position < getHeaderViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? BASE_ITEM_TYPE_HEADER + position : mInnerAdapter.getItemViewType(position - getHeaderViewCount());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType >= BASE_ITEM_TYPE_HEADER && viewType < BASE_ITEM_TYPE_HEADER + getHeaderViewCount()) {
            int layoutId = mHeaderLayouts.get(viewType - BASE_ITEM_TYPE_HEADER);
            return new HeadViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (isHeader(position)) {
            onBindHeaderHolder((HeadViewHolder) holder, position, mHeaderLayouts.get(position), mHeaderDatas.get(position));
        } else {
            mInnerAdapter.onBindViewHolder(holder, position - getHeaderViewCount());
        }
    }

    @Override
    public int getItemCount() {
        return getHeaderViewCount() + mInnerAdapter.getItemCount();
    }
}
