/*
 * Builds the main screen's four fragments by position 0 to 3 and caches each one in the base
 * factory's map, so a second call for the same position returns the same instance rather than a
 * new one.
 */
package com.md.smartcarchain.common.factory

import com.md.smartcarchain.base.BaseFragment
import com.md.smartcarchain.base.BaseFragmentFactory
import com.md.smartcarchain.view.fragment.CarFragment
import com.md.smartcarchain.view.fragment.HomeFragment
import com.md.smartcarchain.view.fragment.MineFragment
import com.md.smartcarchain.view.fragment.ProceedsFragment

/**
 * Description: 首页  MainActivity
 */
object MainFragmentFactory : BaseFragmentFactory() {

    override fun createFragment(position: Int): BaseFragment {
        var fragment: BaseFragment? = getFragmentMap()[position]
        if (fragment != null) {
            return fragment
        }
        when (position) {
            0 -> fragment = HomeFragment()
            1 -> fragment = CarFragment()
            2 -> fragment = ProceedsFragment()
            3 -> fragment = MineFragment()
        }
        // A position outside 0..3 leaves fragment null, so the !! throws NullPointerException
        // before anything is cached.
        getFragmentMap()[position] = fragment!!
        return fragment
    }

    /**
     * The typed overload always returns null here.
     */
    override fun createFragment(position: Int, type: Any): BaseFragment? {
        return null
    }

}
