/*
 * Serves a fixed number of pages to a ViewPager, asking the factory for each page's fragment by
 * position. Optional titles come in through the secondary constructor.
 */
package com.md.smartcarchain.view.adapter.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.md.smartcarchain.base.BaseFragment
import com.md.smartcarchain.base.BaseFragmentFactory

import java.util.ArrayList

class MainPagerAdapter(fm: FragmentManager, val itemCount: Int, val factory:BaseFragmentFactory) : FragmentPagerAdapter(fm){
    var mTitleList: ArrayList<String> = ArrayList()

    constructor(fm: FragmentManager, itemCount: Int, factory:BaseFragmentFactory, titleList: ArrayList<String> ) : this(fm, itemCount , factory) {
        this.mTitleList = titleList
    }


    override fun getItem(position: Int): Fragment {
        val fragment: BaseFragment? = factory.createFragment(position)
        // Throws if the factory returns null for this position.
        return fragment!!
    }

    override fun getCount(): Int {
        return itemCount
    }

    override fun getPageTitle(position: Int): CharSequence {
        // With no titles, every page gets an empty title. With titles, the list must cover every
        // position below itemCount.
        return if (mTitleList.size == 0) "" else mTitleList[position]
    }
}
