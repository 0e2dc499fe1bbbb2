/*
 * Supplies a view pager with a fixed number of fragment pages, each built on demand by a
 * BaseFragmentFactory, plus optional tab titles. When the five-argument constructor stores a type
 * value, every page is created with that type passed to the factory; otherwise only the position
 * is passed.
 */
package com.md.smartcarchain.view.adapter.common

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.md.smartcarchain.base.BaseFragmentFactory

class TabPagerAdapter : FragmentPagerAdapter {
    val itemCount: Int
    val factory: BaseFragmentFactory
    var mTitleList: ArrayList<String> = ArrayList()
    /**
     * Stays null unless the five-argument constructor runs, and getItem branches on it.
     */
    private var mType: Any? = null

    constructor(fm: FragmentManager, itemCount: Int, factory: BaseFragmentFactory) : super(fm) {
        this.itemCount = itemCount
        this.factory = factory
    }

    constructor(fm: FragmentManager, itemCount: Int, factory: BaseFragmentFactory, titleList: ArrayList<String>) : this(fm, itemCount, factory) {
        mTitleList = titleList
    }

    constructor(fm: FragmentManager, itemCount: Int, factory: BaseFragmentFactory, titleList: ArrayList<String>, type: Any) : this(fm, itemCount, factory) {
        mTitleList = titleList
        mType = type
    }

    override fun getItem(position: Int): Fragment =
            if (mType != null) {
                factory.createFragment(position, mType!!) as Fragment
            } else {
                factory.createFragment(position)
            }

    override fun getCount(): Int {
        return itemCount
    }

    override fun getPageTitle(position: Int): CharSequence {
        // With no titles given, each tab title is an empty string; otherwise the title is looked
        // up by page position.
        return if (mTitleList.isEmpty()) {
            ""
        } else {
            mTitleList[position]
        }
    }

}
