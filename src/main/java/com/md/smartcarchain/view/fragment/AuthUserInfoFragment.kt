/*
 * Shows the user's stored identity data, lets them replace any of four document photos, and
 * submits the whole set for verification. initData builds the helpers and requests the stored
 * record, which onAuthUserDataSuccess copies into fields and previews. Tapping an image sets
 * uploadType and opens the helper's upload dialog. A taken or picked photo reaches takeSuccess, is
 * uploaded through AliHelper, and upLoadPicSuccess uses uploadType to store the returned file name
 * in the matching slot. The submit button checks that every value is present before sending
 * AuthUserRequest, and userAuthSuccess then posts events and navigates according to authType.
 */
package com.md.smartcarchain.view.fragment

import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.dashen.utils.ToastUtils
import com.jph.takephoto.app.PictureHelper
import com.jph.takephoto.model.TResult
import com.md.smartcarchain.App
import com.md.smartcarchain.R
import com.md.smartcarchain.base.MessageEvent
import com.md.smartcarchain.base.TakePhotoFragment
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.network.model.IdCardInfoBean
import com.md.smartcarchain.common.network.request.AuthUserRequest
import com.md.smartcarchain.common.network.request.UserRequest
import com.md.smartcarchain.common.utils.ali.bean.AliPicBean
import com.md.smartcarchain.common.utils.ali.helper.AliHelper
import com.md.smartcarchain.common.utils.ali.viewinf.AliView
import com.md.smartcarchain.common.utils.other.ActivityManagerUtils
import com.md.smartcarchain.common.utils.rxbus.RxBus
import com.md.smartcarchain.presenter.AuthHelper
import com.md.smartcarchain.presenter.viewinter.AuthView
import com.md.smartcarchain.view.activity.auth.AuthActivity
import com.md.smartcarchain.view.activity.auth.AuthResultActivity
import com.md.smartcarchain.view.activity.mine.MineInfoActivity
import kotlinx.android.synthetic.main.fragment_auth_user_info.*
import java.io.File

/**
 * Collects the user's ID card and driver licence data and submits it for verification.
 */
class AuthUserInfoFragment : TakePhotoFragment(), AuthView, AliView {
    /**
     * The two ints are stored under the same keys that onCreate reads back.
     */
    companion object {
        @JvmStatic
        fun newInstance(param1: Int, param2: Int) =
                AuthUserInfoFragment().apply {
                    arguments = Bundle().apply {
                        putInt("authType", param1)
                        putInt("authPageIndex", param2)
                    }
                }
    }

    /**
     * Read in onCreate; userAuthSuccess compares it with 0 to choose between posting an event and
     * rebuilding the activity stack.
     */
    private var authType: Int? = null
    private var authPageIndex: Int? = null
    private var mHelper: AuthHelper? = null
    private var mAliHelper: AliHelper? = null
    private var pictureHelper: PictureHelper? = null
    private var realName: String? = null
    private var idcardNo: String? = null
    /**
     * These four hold file names, not URLs. They are filled from the stored record or from an
     * upload, and submit refuses to run while any is null or empty.
     */
    private var idcardFrontPic: String? = null
    private var idcardBackPic: String? = null
    private var driverLicencePic: String? = null
    private var driverLicenceCopyPic: String? = null

    // 1 = ID card front, 2 = ID card back, 3 = driver licence original, 4 = driver licence copy
    private var uploadType = 0

    override fun getLayoutView(): Int? {
        return R.layout.fragment_auth_user_info
    }

    override fun initView() {
        initListener()
    }

    private fun initListener() {
        btn_idcard_submit.setOnClickListener(this)
        iv_idcard_front.setOnClickListener(this)
        iv_idcard_back.setOnClickListener(this)
        iv_driver_license_original.setOnClickListener(this)
        iv_driver_license_copy.setOnClickListener(this)
    }


    override fun initData() {
        // The !! calls throw if the fragment has no context at this point.
        mHelper = AuthHelper(context!!, this)
        mAliHelper = AliHelper(context!!, this)
        mAliHelper?.initAliOss()
        pictureHelper = PictureHelper.of(context!!, false, false, 1)
        // The reply arrives in onAuthUserDataSuccess.
        mHelper?.getAuthUserInfo(UserRequest(UserConstant.USER_ID))
    }

    /**
     * If t is null, every field becomes null and all four hint texts are shown. File names go into
     * the fields for later submission, while the URLs are only used for previews.
     */
    override fun onAuthUserDataSuccess(t: IdCardInfoBean?, msg: String) {
        super.onAuthUserDataSuccess(t, msg)
        realName = t?.realName
        idcardNo = t?.idcardNo
        idcardFrontPic = t?.idcardFrontPic
        idcardBackPic = t?.idcardBackPic
        driverLicencePic = t?.driverLicencePic
        driverLicenceCopyPic = t?.driverLicenceCopyPic

        et_idcard_name.setText(t?.realName)
        et_idcard_no.setText(t?.idcardNo)

        // A passing check proves both t and the URL are non-null, so the !! cannot throw. For
        // example, an idcardFrontUrl of "" leaves the placeholder and shows the hint.
        if (!t?.idcardFrontUrl.isNullOrEmpty()) {
            showIdcardFront(t?.idcardFrontUrl!!)
        }else{
            tv_idcard_front.visibility = View.VISIBLE
        }

        if (!t?.idcardBackUrl.isNullOrEmpty()) {
            showIdcardBack(t?.idcardBackUrl!!)
        } else {
            tv_idcard_back.visibility = View.VISIBLE
        }

        if (!t?.driverLicenceUrl.isNullOrEmpty()) {
            showDriverLicense(t?.driverLicenceUrl!!)
        } else {
            tv_driver_license_original.visibility = View.VISIBLE
        }

        if (!t?.driverLicenceCopyUrl.isNullOrEmpty()) {
            showDriverLicenseCopy(t?.driverLicenceCopyUrl!!)
        } else {
            tv_driver_license_copy.visibility = View.VISIBLE
        }


    }

    /**
     * All four show methods follow the same pattern: load the URL with the application context,
     * then hide the slot's hint text.
     */
    private fun showIdcardFront(fileUrl: String) {
        Glide.with(App.context).load(fileUrl).into(iv_idcard_front)
        tv_idcard_front.visibility = View.GONE
    }

    private fun showIdcardBack(fileUrl: String) {
        Glide.with(App.context).load(fileUrl).into(iv_idcard_back)
        tv_idcard_back.visibility = View.GONE
    }

    private fun showDriverLicense(fileUrl: String) {
        Glide.with(App.context).load(fileUrl).into(iv_driver_license_original)
        tv_driver_license_original.visibility = View.GONE
    }

    private fun showDriverLicenseCopy(fileUrl: String) {
        Glide.with(App.context).load(fileUrl).into(iv_driver_license_copy)
        tv_driver_license_copy.visibility = View.GONE
    }


    /**
     * uploadType records only the most recently tapped slot. If a second image is tapped before an
     * upload finishes, the result lands in the second slot.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.iv_idcard_front -> {
                uploadType = 1
                mHelper?.upLoadDialog()
            }
            R.id.iv_idcard_back -> {
                uploadType = 2
                mHelper?.upLoadDialog()
            }
            R.id.iv_driver_license_original -> {
                uploadType = 3
                mHelper?.upLoadDialog()
            }
            R.id.iv_driver_license_copy -> {
                uploadType = 4
                mHelper?.upLoadDialog()
            }
            // The checks run in order, and the first one that fails shows its toast and returns.
            // realName and idcardNo are overwritten only after all six checks pass.
            R.id.btn_idcard_submit -> {
                val name = et_idcard_name.text.toString().trim()
                if (name.isEmpty()) {
                    ToastUtils.showToast(App.context, getString(R.string.please_input_name))
                    return
                }
                val idNo = et_idcard_no.text.toString().trim()
                if (idNo.isEmpty()) {
                    ToastUtils.showToast(App.context, getString(R.string.please_input_idcardno))
                    return
                }
                if (idcardFrontPic.isNullOrEmpty()) {
                    ToastUtils.showToast(App.context, getString(R.string.please_upload_idcard_front))
                    return
                }
                if (idcardBackPic.isNullOrEmpty()) {
                    ToastUtils.showToast(App.context, getString(R.string.please_upload_idcard_back))
                    return
                }
                if (driverLicencePic.isNullOrEmpty()) {
                    ToastUtils.showToast(App.context, getString(R.string.please_upload_driver))
                    return
                }
                if (driverLicenceCopyPic.isNullOrEmpty()) {
                    ToastUtils.showToast(App.context, getString(R.string.please_upload_driver_copy))
                    return
                }

                realName = name
                idcardNo = idNo

                // The photo values sent here are file names, either from the stored record or from
                // upLoadPicSuccess.
                mHelper?.authUserSubmit(
                    AuthUserRequest(
                        UserConstant.USER_ID,
                        realName,
                        idcardNo,
                        idcardFrontPic,
                        idcardBackPic,
                        driverLicencePic,
                        driverLicenceCopyPic
                    )
                )

            }
        }
    }


    /**
     * Event 253 is posted in every case. When authType is 0, event 252 follows. Otherwise any
     * existing MineInfoActivity is finished and a fresh one started before the auth activities are
     * finished.
     */
    override fun userAuthSuccess() {
        super.userAuthSuccess()
        RxBus.instance.post(MessageEvent(253, ""))
        if (authType == 0) {
            RxBus.instance.post(MessageEvent(252, ""))
        } else {
            ActivityManagerUtils.instance.killActivity(MineInfoActivity::class.java)
            startActivity(MineInfoActivity::class.java)
            ActivityManagerUtils.instance.killActivity(AuthActivity::class.java)
            ActivityManagerUtils.instance.killActivity(AuthResultActivity::class.java)
        }
    }

    /**
     * fileName is kept for submission and fileUrl is shown. If uploadType is still 0, no branch
     * matches, so the upload changes nothing.
     */
    override fun upLoadPicSuccess(aliPicBean: AliPicBean) {
        when (uploadType) {
            1 -> {
                idcardFrontPic = aliPicBean.fileName
                showIdcardFront(aliPicBean.fileUrl)
            }
            2 -> {
                idcardBackPic = aliPicBean.fileName
                showIdcardBack(aliPicBean.fileUrl)
            }
            3 -> {
                driverLicencePic = aliPicBean.fileName
                showDriverLicense(aliPicBean.fileUrl)
            }
            4 -> {
                driverLicenceCopyPic = aliPicBean.fileName
                showDriverLicenseCopy(aliPicBean.fileUrl)
            }
        }
    }


    /**
     * Both capture paths use the TakePhoto instance from the base class, and their results come
     * back through takeSuccess, takeFail or takeCancel.
     */
    override fun takePic() {
        pictureHelper?.takePhoto(getTakePhoto(), true, true)
    }

    override fun selectPic() {
        pictureHelper?.selectPicture(getTakePhoto(), true, true, 1)
    }

    override fun takeCancel() {
        super.takeCancel()
    }

    override fun takeFail(result: TResult?, msg: String) {
        super.takeFail(result, msg)
    }

    /**
     * Only the first image's compressPath is uploaded. The !! throws if result or its image list
     * is null, and indexing throws if the list is empty.
     */
    override fun takeSuccess(result: TResult?) {
        super.takeSuccess(result)
        activity?.runOnUiThread {
            val path = result?.images!![0].compressPath
            val file = File(path)
            mAliHelper?.upLoadFile(file)
        }
    }


    /**
     * The helpers are released before the base class tears down.
     */
    override fun onDestroy() {
        mHelper?.onDestory()
        mAliHelper?.onDestory()
        pictureHelper = null
        super.onDestroy()
    }

    /**
     * getInt gives 0 for a missing key, so authType becomes 0 when the key is absent. When
     * arguments itself is null, authType stays null, which is not 0, so userAuthSuccess takes its
     * else branch.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            authType = it.getInt("authType")
            authPageIndex = it.getInt("authPageIndex")
        }


    }

}
