/*
 * Bottom-anchored dialog that offers navigation to a stored longitude/latitude point in either of
 * two map apps, or hands a button tap to the caller and closes. The point lives in the fragment
 * arguments and is read back on each use. initView wires the button that closes the dialog, and
 * init wires the two map buttons.
 */
package com.md.smartcarchain.view.ui.dialog

import android.annotation.TargetApi
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View

import com.dashen.utils.ToastUtils
import com.example.muheda.idas.BaseDialogFragment
import com.md.smartcarchain.R
import com.md.smartcarchain.databinding.DialogChooseNavigationBottomBinding

/**
 * 类描述 打开导航
 */
@TargetApi(Build.VERSION_CODES.M)
class ChooseNavigationBottomDialog() : BaseDialogFragment<DialogChooseNavigationBottomBinding>() {
    // The point is kept in the arguments, so the dialog that Android rebuilds after a rotation or
    // a restore (with the constructor that takes none) still has it.
    constructor(lng: Double, lat: Double) : this() {
        arguments = Bundle().apply {
            putDouble("lng", lng)
            putDouble("lat", lat)
        }
    }

    /**
     * Read from the arguments on every access. requireArguments throws if the dialog was built
     * with the empty constructor and never given arguments. getDouble returns 0.0 for a missing
     * key.
     */
    private val lng get() = requireArguments().getDouble("lng")
    private val lat get() = requireArguments().getDouble("lat")

    init {
        setDialogSizeRatio(-2, 0)
        settWindowAnimations(R.style.AnimScaleInScaleOutOverShoot)
        // Back and outside taps do not close it, so the tvDis button's dismiss is the only way out
        // shown here.
        isCancelable = false
        setGravity(Gravity.BOTTOM)
    }

    override fun getLayoutId(): Int = R.layout.dialog_choose_navigation_bottom

    override fun initView() {
        mBinding?.tvDis!!.setOnClickListener {
            // The caller's listener gets the tapped view before the dialog closes. With no
            // listener set, the tap only closes the dialog.
            listener?.onClick(it)
            dismiss()
        }
    }

    var listener: View.OnClickListener? = null

    override fun init() {
        mBinding?.tvBaidu!!.setOnClickListener {
            // If the app is missing, a toast asks the user to download it. Neither map button
            // closes the dialog.
            if (MapHelper.isBaiduMapInstalled()) {
                // The coordinates go to MapHelper as lat then lng, the reverse of the
                // constructor's order.
                MapHelper.openBaiDuNavi(context!!, lat, lng)
            } else {
                ToastUtils.showToast(context, "请先下载此地图app")
            }
        }
        mBinding?.tvAmap!!.setOnClickListener {
            if (MapHelper.isGdMapInstalled()) {
                MapHelper.openGaoDeNavi(context!!, lat, lng)
            } else {
                ToastUtils.showToast(context, "请先下载此地图app")
            }
        }
    }
}
