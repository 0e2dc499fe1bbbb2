package com.md.smartcarchain.base

/**
 * Makes the pages of a pager and keeps each one by position, so a position always gets the same
 * fragment. The factories are Kotlin objects that outlive their screen: the screen calls remove()
 * when it is destroyed, and the next screen gets new fragments.
 */
abstract class BaseFragmentFactory {

    private val mFragmentMap: MutableMap<Int, BaseFragment> = HashMap()

    fun getFragmentMap(): MutableMap<Int, BaseFragment> = mFragmentMap

    abstract fun createFragment(position: Int): BaseFragment

    abstract fun createFragment(position: Int, type: Any): BaseFragment?

    fun remove() {
        mFragmentMap.clear()
    }
}
