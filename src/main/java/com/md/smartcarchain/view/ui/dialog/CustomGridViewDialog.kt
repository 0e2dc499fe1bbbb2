/*
 * Bottom sheet that shows CarFirstNo items in a six-column grid for picking. A tap closes the
 * sheet and reports the chosen item. The adapter is made once and reused, and its data is reset
 * from listData on every show, so reassigning listData changes what the next show lists. dismiss
 * is overridden so that every close through it also tells the listener.
 */
package com.md.smartcarchain.view.ui.dialog

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.flyco.dialog.widget.base.BottomBaseDialog
import com.md.smartcarchain.R
import com.md.smartcarchain.common.network.model.CarFirstNo
import com.md.smartcarchain.view.adapter.car.CarFirstNoAdapter

class CustomGridViewDialog(context: Context, var listData: ArrayList<CarFirstNo>, val listener: OnItemSelectListener?) :
    BottomBaseDialog<CustomGridViewDialog>(context), CarFirstNoAdapter.OnItemSelectListener {
    private var mView: View? = null
    private var mAdapter: CarFirstNoAdapter? = null

    override fun onCreateView(): View {
        this.mView = View.inflate(context, R.layout.dialog_carno_gridview, null)
        val gridLayoutManager = GridLayoutManager(context, 6)
        mView?.findViewById<RecyclerView>(R.id.grid_view)?.layoutManager = gridLayoutManager
        mView?.findViewById<RecyclerView>(R.id.grid_view)?.setFadingEdgeLength(0)
        mView?.findViewById<RecyclerView>(R.id.grid_view)?.isVerticalScrollBarEnabled = false
        return mView!!
    }

    override fun setUiBeforShow() {
        // The dialog itself is passed as the adapter's callback, so item taps reach onSelect and a
        // cancel reaches onCancel.
        if (mAdapter == null) {
            mAdapter = CarFirstNoAdapter(mContext, this)
        }
        mView?.findViewById<RecyclerView>(R.id.grid_view)?.adapter = mAdapter
        mAdapter?.setData(listData)
    }

    override fun onSelect(position: Int, bean: CarFirstNo) {
        // dismiss runs first, so for one tap the listener gets onDismiss before onItemSelect.
        dismiss()
        listener?.onItemSelect(bean)
    }

    override fun onCancel() {
        dismiss()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    interface OnItemSelectListener {
        fun onItemSelect(bean: CarFirstNo)
        fun onDismiss()
    }

    override fun dismiss() {
        // Any close through dismiss fires onDismiss: a selection, the adapter's cancel, or a
        // direct call.
        super.dismiss()
        listener?.onDismiss()
    }
}
