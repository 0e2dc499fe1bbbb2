/*
 * Creates one order-list fragment per tab position and caches it in the base factory's map, so
 * later calls reuse it. Positions 0 to 4 map to status codes 302 to 306; for example, position 2
 * yields newInstance(304).
 */
package com.md.smartcarchain.common.factory

import com.md.smartcarchain.base.BaseFragment
import com.md.smartcarchain.base.BaseFragmentFactory
import com.md.smartcarchain.view.fragment.OrderListFragment

/**
 * Description: 我的订单  MineOrderActivity
 */
object MineOrderFactory : BaseFragmentFactory() {

    override fun createFragment(position: Int): BaseFragment {
        var fragment: BaseFragment? = getFragmentMap()[position]
        if (fragment != null) {
            return fragment
        }
        when (position) {
            0 ->fragment = OrderListFragment.newInstance(302)/*待支付*/
            1 ->fragment = OrderListFragment.newInstance(303)/*待开工*/
            2 ->fragment = OrderListFragment.newInstance(304)/*施工中*/
            3 ->fragment = OrderListFragment.newInstance(305)/*待评价*/
            4 ->fragment = OrderListFragment.newInstance(306)/*已评价*/
        }
        // A position outside 0..4 leaves fragment null, so the !! throws NullPointerException and
        // nothing is cached.
        getFragmentMap()[position] = fragment!!
        return fragment
    }

    /**
     * The typed overload always returns null.
     */
    override fun createFragment(position: Int, type: Any): BaseFragment? {
        return null
    }

}
