/*
 * Binds one card per order, showing the creation time, a status tag, up to two action buttons and
 * either a single goods block or a horizontal strip of goods pictures. Each bind first resets
 * every view that a status branch may change: both buttons and the operation row become visible
 * and the tag gets theme colors. Only then does the when on orderStatus adjust texts and
 * visibility, so a recycled row never keeps the previous order's look. Clicks on the card and on
 * the two buttons go to the OrderView with the bound position and bean, and setData swaps the list
 * and redraws all rows.
 */
package com.md.smartcarchain.view.adapter.order

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.md.smartcarchain.App
import com.md.smartcarchain.R
import com.md.smartcarchain.common.network.model.GoodsBean
import com.md.smartcarchain.common.network.model.OrderBean
import com.md.smartcarchain.presenter.viewinter.OrderView

class OrderListAdapter(val mContext: Context, val mView: OrderView) :
    RecyclerView.Adapter<OrderListAdapter.ViewHolder>() {
    /**
     * This list is empty until setData is called, so getItemCount returns 0 before the first call.
     */
    private var mList: List<OrderBean> = ArrayList()

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = mList.get(position);

        holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_time).text =
            "下单时间：" + bean.orderCreateTime
        holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_status).text =
            bean.orderStatusText

        //点击进入详情
        holder.itemView.findViewById<LinearLayout>(R.id.ll_item_order_list).setOnClickListener {
            mView.onOrderItemClick(position, bean)

        }

        // The cancel button always reports onOrderRightClick and the sure button onOrderLeftClick,
        // whatever labels the status branch gives them. The OrderView receives only the position
        // and the bean, not the button text.
        holder.itemView.findViewById<Button>(R.id.btn_item_order_list_cancel).setOnClickListener {
            mView.onOrderRightClick(position, bean)
        }

        holder.itemView.findViewById<Button>(R.id.btn_item_order_list_sure).setOnClickListener {
            mView.onOrderLeftClick(position, bean)
        }


        // 判断订单状态　是否 显示　操作
        val orderStatus = bean.orderStatus
        //默认显示操作
        holder.itemView.findViewById<Button>(R.id.btn_item_order_list_sure).visibility = View.VISIBLE;
        holder.itemView.findViewById<Button>(R.id.btn_item_order_list_cancel).visibility =
            View.VISIBLE;
        holder.itemView.findViewById<LinearLayout>(R.id.ll_order_operate).visibility = View.VISIBLE
        // The tag's text color and background are reset here because the 200 and -100 branches
        // switch them to white on grey, and a reused row would otherwise keep that style.
        holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_status)
            .setTextColor(mContext.resources.getColor(R.color.base_theme))
        holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_status)
            .setBackgroundResource(R.drawable.shape_tag_bg_theme)
        // A status other than 0, 100, 200 or -100 goes to else and hides the whole operation row;
        // for example, status 50 shows only the time, the tag and the goods.
        when (orderStatus) {
            // 待付款
            0 -> {
                holder.itemView.findViewById<Button>(R.id.btn_item_order_list_sure).text = "立即支付"
                holder.itemView.findViewById<Button>(R.id.btn_item_order_list_cancel).text = "取消订单"
            }

            // Status 100 keeps both default-visible buttons and only relabels them, just as status
            // 0 does.
            100 -> {
                //待激活
                holder.itemView.findViewById<Button>(R.id.btn_item_order_list_sure).text = "设备激活"
                holder.itemView.findViewById<Button>(R.id.btn_item_order_list_cancel).text = "申请退款"
            }

            200 -> {
                // 已完成
                holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_status)
                    .setBackgroundResource(R.drawable.shape_tag_bg_grey)
                holder.itemView.findViewById<Button>(R.id.btn_item_order_list_sure).visibility =
                    View.GONE;
                holder.itemView.findViewById<Button>(R.id.btn_item_order_list_cancel).text = "申请售后"
                holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_status)
                    .setTextColor(mContext.resources.getColor(R.color.color_white))
                //订单类型 2 隐藏操作
                if (bean.orderType == 2) {
                    holder.itemView.findViewById<LinearLayout>(R.id.ll_order_operate).visibility =
                        (View.GONE)
                }
                // Type 4 makes the sure button visible again after it was hidden above. Because
                // the two ifs test different values, at most one applies, and a type 4 order keeps
                // its operation row visible.
                if (bean.orderType == 4) {
                    // 显示我的权益
                    holder.itemView.findViewById<Button>(R.id.btn_item_order_list_sure).visibility =
                        View.VISIBLE;
                    holder.itemView.findViewById<Button>(R.id.btn_item_order_list_sure).text =
                        "我的权益"
                }

            }

            -100 -> {
                // This uses the same grey tag and hidden sure button as status 200, but orderType
                // is not checked here, so the relabeled cancel button always stays visible.
                holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_status)
                    .setBackgroundResource(R.drawable.shape_tag_bg_grey)
                holder.itemView.findViewById<Button>(R.id.btn_item_order_list_sure).visibility =
                    View.GONE;
                holder.itemView.findViewById<Button>(R.id.btn_item_order_list_cancel).text =
                    "删除订单"
                holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_status)
                    .setTextColor(mContext.resources.getColor(R.color.color_white))
            }


            else -> {
                //隐藏操作
                holder.itemView.findViewById<LinearLayout>(R.id.ll_order_operate).visibility =
                    View.GONE
            }
        }

        val goodsList = bean.goodsList
        // Both goods blocks are hidden first. A null or empty goodsList leaves both hidden, so the
        // card then shows no goods at all.
        holder.itemView.findViewById<LinearLayout>(R.id.ll_item_goods_root).visibility = View.GONE
        holder.itemView.findViewById<LinearLayout>(R.id.ll_item_multiple_goods).visibility =
            View.GONE
        if (goodsList != null) {
            // For example, three goods show the multiple block with "共3件", and a single goods item
            // shows the single block instead.
            if (goodsList.size > 1) {
                holder.itemView.findViewById<LinearLayout>(R.id.ll_item_multiple_goods).visibility =
                    View.VISIBLE
                //商品多个
                bindMultipleView(holder, goodsList, bean, position)
            } else if (goodsList.size == 1) {
                //商品一个
                holder.itemView.findViewById<LinearLayout>(R.id.ll_item_goods_root).visibility =
                    View.VISIBLE;
                bindSingleView(holder, goodsList, bean)
            }
        }
    }

    private fun bindSingleView(
        holder: OrderListAdapter.ViewHolder,
        goodsList: List<GoodsBean>,
        bean: OrderBean
    ) {
        // This method is only called when the list holds exactly one item, so index 0 is that
        // item.
        val goodBean = goodsList[0]

        Glide.with(App.context)
            .load(goodBean.goodsPic)
            .into(holder.itemView.findViewById<ImageView>(R.id.sdv_item_goods_pic))

        holder.itemView.findViewById<TextView>(R.id.tv_item_goods_name).text = goodBean.goodsName
        // The price comes from the order's dealPriceText, not from the goods bean, and
        // bindMultipleView shows the same value.
        holder.itemView.findViewById<TextView>(R.id.tv_item_goods_price).text =
            "¥ " + bean.dealPriceText
        //线
        holder.itemView.findViewById<View>(R.id.view_item_goods_line).visibility = View.INVISIBLE
    }

    private fun bindMultipleView(
        holder: OrderListAdapter.ViewHolder,
        goodsList: List<GoodsBean>,
        bean: OrderBean,
        position: Int
    ) {
        // The count is the size of the list; for example, a list of 2 gives "共2件".
        holder.itemView.findViewById<TextView>(R.id.tv_multiple_goods_count).text =
            "共" + goodsList.size + "件"
        holder.itemView.findViewById<TextView>(R.id.tv_multiple_goods_price).text =
            "¥ " + bean.dealPriceText

        // A new layout manager and a new GoodsMultipleAdapter are created on every bind, so the
        // strip never reuses the adapter of the order previously shown in this row.
        holder.itemView.findViewById<RecyclerView>(R.id.rv_multiple_goods).layoutManager =
            LinearLayoutManager(holder.itemView.context, LinearLayoutManager.HORIZONTAL, false);

        val adapter = GoodsMultipleAdapter(mContext, mView);
        holder.itemView.findViewById<RecyclerView>(R.id.rv_multiple_goods).adapter = adapter;
        // With layout frozen, the strip ignores scrolling and touch scroll gestures, so the
        // picture row stays fixed inside the card.
        holder.itemView.findViewById<RecyclerView>(R.id.rv_multiple_goods).isLayoutFrozen = true;

        adapter.setData(goodsList)
    }


    /**
     * The row is inflated once per holder, while each bind repeats all of its findViewById
     * lookups.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view =
            LayoutInflater.from(mContext).inflate(R.layout.item_order_list, parent, false)

        return ViewHolder(view);
    }

    override fun getItemCount(): Int {
        return mList.size;
    }

    fun setData(mList: List<OrderBean>) {
        // The given list is stored without a copy. notifyDataSetChanged rebinds every visible row,
        // which runs the reset steps in onBindViewHolder again.
        this.mList = mList;
        notifyDataSetChanged();
    }

}
