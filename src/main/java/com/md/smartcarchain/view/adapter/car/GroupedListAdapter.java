/*
 * Feeds a grouped RecyclerView from a list of CarGroup entries, drawing each group as a header
 * showing the group name, one row per child entry, and a footer. Every count and bind reads the
 * list held in groupListData, so setData swaps the list and then has the base adapter refresh.
 * Clicking a child's text passes that child to the OnItemClickListener given to the constructor.
 */
package com.md.smartcarchain.view.adapter.car;

import android.content.Context;
import android.view.View;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.md.smartcarchain.R;
import com.md.smartcarchain.common.network.model.CarGroup;
import com.md.smartcarchain.common.network.model.CarGroupChild;

import java.util.List;

/**
 * 分组布局数据适配器
 *
 */
public class GroupedListAdapter extends GroupedRecyclerViewAdapter {

    /**
     * A null list is treated as zero groups by getGroupCount.
     */
    private List<CarGroup> groupListData;
    private OnItemClickListener listener;
    public GroupedListAdapter(Context context, OnItemClickListener listener, List<CarGroup> groupListData) {
        super(context);
        this.groupListData = groupListData;
        this.listener = listener;
    }

    @Override
    public int getGroupCount() {
        return groupListData == null ? 0 : groupListData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose child list is null counts as having no children, so no child rows are
        // requested for it.
        List<CarGroupChild> groupChildList = groupListData.get(groupPosition).getGroupChildList();
        return groupChildList == null ? 0 : groupChildList.size();
    }


    /**
     * Every group has a header and a footer even when it has no children, so a group with 2
     * children fills 4 rows and an empty group fills 2.
     */
    @Override
    public boolean hasHeader(int groupPosition) {
        return true;
    }
    @Override
    public boolean hasFooter(int groupPosition) {
        return true;
    }

    /**
     * viewType is ignored, so every header uses the same layout, as do the footer and child
     * methods below.
     */
    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.item_car_header;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return R.layout.item_car_footer;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.item_car_child;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        holder.setText(R.id.tv_header, groupListData.get(groupPosition).getGroupName());
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
        // The footer text is cleared on each bind, so a recycled footer view never keeps earlier
        // text.
        CarGroup entity = groupListData.get(groupPosition);
        holder.setText(R.id.tv_footer, "");
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        List<CarGroupChild> groupChildList = groupListData.get(groupPosition).getGroupChildList();
        // A null or empty child list leaves the recycled row as it is.
        if (groupChildList != null && groupChildList.size() > 0) {
            CarGroupChild entity = groupChildList.get(childPosition);
            holder.setText(R.id.tv_child, entity.getTypeName());
            // A fresh click listener is set on every bind, replacing the one from the view's
            // earlier use, so a click reports the child currently shown.
            holder.get(R.id.tv_child).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(entity);
                }
            });
        }
    }

    /**
     * 设置数据
     *
     * @param groupListData 列表实体数据
     */
    public void setData(List<CarGroup> groupListData) {
        this.groupListData = groupListData;
        // Needed after replacing the list so the base adapter reads the group and child counts
        // again.
        notifyDataChanged();
    }

    /**
     * Receives the child entry whose text was tapped.
     */
    public interface OnItemClickListener{
        void onItemClick(CarGroupChild data);
    }
}
