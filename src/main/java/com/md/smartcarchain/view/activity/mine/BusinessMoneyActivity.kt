/*
 * Shows a store's payment QR code. The storeId comes from the intent, and BusinessHelper fetches
 * the store. applySuccess encodes the store's id, name and head-image path as comma-joined text.
 * The head image is loaded as a small rounded bitmap and embedded in the code through QrCodeUtil;
 * if it fails to load, GeneraUtil builds a 220 by 220 bitmap from the same text and a toast is
 * shown. The collect-notes link opens CollectNotesActivity with the same storeId.
 */
package com.md.smartcarchain.view.activity.mine

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.md.smartcarchain.App
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.network.model.BusinessDto
import com.md.smartcarchain.common.network.request.BussinessRequest
import com.md.smartcarchain.common.utils.other.GeneraUtil
import com.md.smartcarchain.common.utils.other.zx.QrCodeUtil
import com.md.smartcarchain.presenter.BusinessHelper
import com.md.smartcarchain.presenter.viewinter.BuinessView
import kotlinx.android.synthetic.main.activity_business_money.*

class BusinessMoneyActivity : BaseActivity(), BuinessView {


    var storeId: String? = null
    var buinessHelper: BusinessHelper? = null
    override fun initView() {
        setStatusBarBgFull()
        tv_head_title.text = "商家收钱"
        tv_collect_notes.setOnClickListener(this)
    }

    override fun initData() {
        storeId = this.intent.extras?.getString("storeId")
        buinessHelper = BusinessHelper(this, this)
        // The storeId extra is a String, but the request takes a Long, so it is parsed here; "42"
        // becomes 42L.
        buinessHelper?.getBuiness(BussinessRequest(UserConstant.USER_ID, storeId!!.toLong()))
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tv_collect_notes -> {
                var bundle = Bundle()
                // The id is passed on as the same String it arrived as.
                bundle.putString("storeId", storeId)
                startActivity(CollectNotesActivity::class.java, bundle)
            }
        }
    }

    override fun applySuccess(t: BusinessDto?) {
        Log.d("--code--", "${t?.storeId}" + "${t?.storeName}" + "${t?.storeHeadImg}")

        // asBitmap makes the target receive a Bitmap. RoundedCorners(8) rounds it with an 8-pixel
        // radius, and the 40 by 40 target size keeps the logo small inside the QR code.
        Glide.with(App.context).asBitmap().load(t?.storeHeadImg)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(8))).into(object :
                SimpleTarget<Bitmap>(40, 40) {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    iv_pay_code.setImageBitmap(
                        QrCodeUtil().createCode(
                            "${t?.storeId},${t?.storeName},${t?.storeHeadImg}",
                            resource
                        )
                    )
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    // The fallback uses the same text but no logo.
                    var sourceBmp = GeneraUtil().generateBitmap(
                        "${t?.storeId},${t?.storeName},${t?.storeHeadImg}",
                        220,
                        220
                    )
                    iv_pay_code.setImageBitmap(sourceBmp)
                    Toast.makeText(this@BusinessMoneyActivity, "门店头图路径有误", Toast.LENGTH_SHORT)
                        .show()
                }
            })
    }

    override fun getLayoutId() = R.layout.activity_business_money
}
