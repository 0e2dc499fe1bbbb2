/*
 * Shows three onboarding pages in a ViewPager with a row of three indicator dots, and the last
 * page's start button leads to LoginActivity. The pages are inflated once into viewContainter, and
 * the adapter adds and removes those same View objects, using each view as its own page key. On
 * every page change the listener resets the size and background of all three dots, so only the
 * current page's dot is highlighted. Back presses call onSuperfinish instead of the default
 * handling.
 */
package com.md.smartcarchain.view.activity.welcome

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.md.smartcarchain.App
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.common.utils.other.StringUtils
import com.md.smartcarchain.view.activity.login.LoginActivity

class WelcomeActivity : BaseActivity() {

    /**
     * Holds the three pages in display order, so the list index equals the ViewPager position. It
     * is filled in initView before the adapter that reads it is set.
     */
    private var viewContainter: ArrayList<View>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_welcome
    }

    override fun initData() {

    }

    override fun onBackPressed() {
        this.onSuperfinish()
    }

    override fun initView() {
        setStatusBarFull(this, 0, this.findViewById<ViewPager>(R.id.viewpager), false)

        val view1 = layoutInflater.inflate(R.layout.activity_w1, null)
        val view2 = layoutInflater.inflate(R.layout.activity_w2, null)
        val view3 = layoutInflater.inflate(R.layout.activity_w3, null)

        viewContainter = ArrayList()
        viewContainter!!.add(view1)
        viewContainter!!.add(view2)
        viewContainter!!.add(view3)

        val viewPager = this.findViewById<ViewPager>(R.id.viewpager)
        viewPager.adapter = object: PagerAdapter() {

            override fun getCount(): Int {
                return viewContainter!!.size
            }

            // instantiateItem returns the page view itself, so comparing identity is enough to
            // match a view to its key.
            override fun isViewFromObject(arg0: View, arg1: Any): Boolean {
                return arg0 === arg1
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                // Removes by position rather than through obj, and both refer to the same view
                // because instantiateItem returned it.
                container.removeView(viewContainter!![position])
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                container.addView(viewContainter!![position])
                return viewContainter!![position]
            }
        }

        this.findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                findViewById<View>(R.id.view_point1).setBackgroundResource(R.drawable.shape_welcome_point)
                findViewById<View>(R.id.view_point2).setBackgroundResource(R.drawable.shape_welcome_point)
                findViewById<View>(R.id.view_point3).setBackgroundResource(R.drawable.shape_welcome_point)

                // Unselected dots are 6x6 dp and the selected dot stretches to 18x6 dp. Every dot
                // after the first gets a 12 dp left gap.
                var size1: LinearLayout.LayoutParams = LinearLayout.LayoutParams(StringUtils.dip2px(App.context, 6F),  StringUtils.dip2px(App.context, 6F))
                val middle = StringUtils.dip2px(App.context, 12F)
                val size2 = LinearLayout.LayoutParams(StringUtils.dip2px(App.context, 18F),  StringUtils.dip2px(App.context, 6F))

                findViewById<View>(R.id.view_point1).layoutParams = size1
                // A fresh params object keeps the margin set on the next line off the first dot.
                // Dots 2 and 3 share this one object.
                size1 = LinearLayout.LayoutParams(StringUtils.dip2px(App.context, 6F),  StringUtils.dip2px(App.context, 6F))
                size1.setMargins(middle, 0, 0, 0)
                findViewById<View>(R.id.view_point2).layoutParams = size1
                findViewById<View>(R.id.view_point3).layoutParams = size1
                // Example: at position 1, dot 1 stays 6x6 with no margin, dot 2 becomes 18x6 with
                // a 12 dp gap, and dot 3 stays 6x6 with a 12 dp gap. At position 0, dot 1 gets no
                // margin because it starts the row.
                when (position) {
                    0 -> {
                        findViewById<View>(R.id.view_point1).setBackgroundResource(R.drawable.shape_welcome_point_sel)
                        findViewById<View>(R.id.view_point1).layoutParams = size2
                    }

                    1 -> {
                        findViewById<View>(R.id.view_point2).setBackgroundResource(R.drawable.shape_welcome_point_sel)
                        size2.setMargins(middle, 0, 0, 0)
                        findViewById<View>(R.id.view_point2).layoutParams = size2
                    }

                    2 -> {
                        findViewById<View>(R.id.view_point3).setBackgroundResource(R.drawable.shape_welcome_point_sel)
                        size2.setMargins(middle, 0, 0, 0)
                        findViewById<View>(R.id.view_point3).layoutParams = size2
                    }
                }
            }
        })

        view3.findViewById<Button>(R.id.tv_welcome_start).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                // Only the last page's button leaves onboarding. It calls startActivityFinish
                // without the false argument that SplashActivity passes.
                startActivityFinish(LoginActivity::class.java)
            }
        })
    }

}
