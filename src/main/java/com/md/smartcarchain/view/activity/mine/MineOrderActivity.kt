/*
 * Shows the user's orders as five swipeable tabs. The pages come from MineOrderFactory through a
 * TabPagerAdapter, and the tab strip is bound to that pager. An OrderHelper is created with this
 * activity. When the activity is destroyed, both the helper and the factory are released.
 */
package com.md.smartcarchain.view.activity.mine

import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.common.factory.MineOrderFactory
import com.md.smartcarchain.presenter.OrderHelper
import com.md.smartcarchain.presenter.viewinter.OrderView
import com.md.smartcarchain.view.adapter.common.TabPagerAdapter
import kotlinx.android.synthetic.main.activity_mine_order.*

/**
 * 我的订单
 */
class MineOrderActivity : BaseActivity(), OrderView {
    private lateinit var mHelper: OrderHelper
    private lateinit var mPagerAdapter : TabPagerAdapter

    override fun getLayoutId(): Int = R.layout.activity_mine_order

    override fun initView() {
        setStatusBarBgFull()
        tv_head_title.text = this.getString(R.string.order_mine)

        sdv_head_back.setOnClickListener(this)
        // The activity is passed twice: once as its Android context and once as the OrderView that
        // receives results.
        mHelper = OrderHelper(this,this)

        // The page count of 5 must match the five titles below, since each title labels one page
        // built by MineOrderFactory.
        mPagerAdapter = TabPagerAdapter(supportFragmentManager, 5, MineOrderFactory,
                arrayListOf(this.getString(R.string.order_tab_title1),
                        this.getString(R.string.order_tab_title2),
                        this.getString(R.string.order_tab_title3),
                        this.getString(R.string.order_tab_title4),
                        this.getString(R.string.order_tab_title5)))

        vp_order_mine.setScanScroll(true)
        vp_order_mine.adapter = mPagerAdapter
        // Binding happens after the adapter is set, so the tab strip takes its tabs and titles
        // from the adapter's pages.
        tl_order_mine.setupWithViewPager(vp_order_mine)

    }

    override fun initData() {


    }


    private fun changeTab(position: Int) {
        // getTabAt returns null for a position outside the five tabs, and the safe call then
        // selects nothing.
        tl_order_mine.getTabAt(position)?.select()
    }


    override fun onDestroy() {
        super.onDestroy()
        // The helper is released before the factory is cleared, so the next visit builds fresh
        // pages.
        mHelper.onDestory()
        MineOrderFactory.remove()
    }

}
