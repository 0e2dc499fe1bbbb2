/*
 * Shows the signed-in user's profile (avatar, nickname, gender, birthday, contact mobile, login
 * mobile, verification status) and lets each editable field be changed. MineHelper loads the data
 * and reports back through onDataSuccess or onDataError. Success fills the views through
 * setDataOnUI; failure or an empty result switches EmptyView to an error state whose tap reruns
 * initData. Gender, birthday and avatar edits go out as UserInfoUpdateRequest through the helper,
 * while nickname and contact mobile open MineInfoUpdateActivity. An avatar picked by camera or
 * gallery is uploaded by AliHelper, and its stored file name is then saved to the profile.
 */
package com.md.smartcarchain.view.activity.mine

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import com.flyco.dialog.listener.OnOperItemClickL
import com.flyco.dialog.widget.ActionSheetDialog
import com.jph.takephoto.app.PictureHelper
import com.jph.takephoto.model.TResult
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.md.smartcarchain.R
import com.md.smartcarchain.base.TakePhotoActivity
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.network.model.UserInfoBean
import com.md.smartcarchain.common.network.request.UserInfoUpdateRequest
import com.md.smartcarchain.common.network.request.UserRequest
import com.md.smartcarchain.common.utils.ali.bean.AliPicBean
import com.md.smartcarchain.common.utils.ali.helper.AliHelper
import com.md.smartcarchain.common.utils.ali.viewinf.AliView
import com.md.smartcarchain.common.utils.emptyview.EmptyErrorClickListener
import com.md.smartcarchain.common.utils.emptyview.EmptyErrorType
import com.md.smartcarchain.common.utils.emptyview.EmptyView
import com.md.smartcarchain.presenter.MineHelper
import com.md.smartcarchain.presenter.viewinter.CommonView
import com.md.smartcarchain.presenter.viewinter.MineView
import com.md.smartcarchain.view.activity.auth.AuthActivity
import com.md.smartcarchain.view.activity.auth.AuthResultActivity
import com.md.smartcarchain.view.ui.refresh.HeadRefreshView
import kotlinx.android.synthetic.main.activity_mine_info.*
import java.io.File

class MineInfoActivity : TakePhotoActivity(), MineView, AliView, CommonView, EmptyErrorClickListener {
    private var mHelper: MineHelper? = null
    /**
     * Null until the first successful load, so a tap before that puts null values and a null
     * parcelable into the edit bundles.
     */
    private var userInfo: UserInfoBean? = null
    override fun getLayoutId(): Int = R.layout.activity_mine_info
    private var mAliHelper: AliHelper? = null
    private var pictureHelper: PictureHelper? = null
    /**
     * Uses the code scheme shown by selectGender(Int): 0 unknown, 1 man, 2 woman. It is copied
     * from the loaded info and overwritten as soon as a sheet item is picked, before the server
     * answers.
     */
    private var gender = 0
    /**
     * Assigned in initView; onDataSuccess and onDataError dereference it, so no load result may
     * arrive before initView has run.
     */
    private lateinit var mEmptyView: EmptyView

    override fun initView() {
        setStatusBarBgFull()
        tv_head_title.text = getString(R.string.mine_user_info)
        sdv_head_right.visibility = View.GONE
        sdv_head_back.setOnClickListener(this)
        rl_user_info_portrait.setOnClickListener(this)
        rl_user_info_name.setOnClickListener(this)
        rl_user_info_sex.setOnClickListener(this)
        rl_user_info_birthday.setOnClickListener(this)
        rl_user_info_mobile.setOnClickListener(this)
        rl_user_info_auth.setOnClickListener(this)
        mEmptyView = EmptyView()
        mEmptyView.addEmptyView(this, rl_empty_mine)
        // Takes three resource URIs for the placeholder pictures, passed as they stand.
        mEmptyView.setDefaultPic("res:///2131624209", "res:///2131624211", "res:///2131624211")
        initFresh()
    }

    //初始化下拉刷新
    private fun initFresh() {
        //绑定头部
        val headerView1 = HeadRefreshView(this)
        trl_mine.setHeaderView(headerView1)
        // Only pull-down refresh is used, which is why onLoadMore is left empty.
        trl_mine.setEnableLoadmore(false)
        trl_mine.setOverScrollRefreshShow(false)
        trl_mine.setEnableOverScroll(false)
        //设置监听回调
        trl_mine.setOnRefreshListener(object : RefreshListenerAdapter() {
            //开始刷新
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                // A pull rebuilds both helpers rather than only re-fetching, so it costs the same
                // as a first load.
                initData()
            }

            //加载更多
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {

            }
        })
    }

    /**
     * Runs on first load, on pull-to-refresh, on an empty-view tap and on refreshMineView or
     * refreshUserAuth; each run releases the previous helpers (and their RxBus subscription),
     * builds new ones, sets up RxBus and fetches the user info.
     */
    override fun initData() {
        mHelper?.onDestory()
        mAliHelper?.onDestory()
        mHelper = MineHelper(this, this)
        mHelper?.getUserInfoData(UserRequest(UserConstant.USER_ID))
        mAliHelper = AliHelper(this, this)
        mAliHelper?.initAliOss()
        mHelper?.initRxBus()
        pictureHelper = PictureHelper.of(this, true, false, 1)
    }

    override fun setOnClickEmptyErrorListener(type: EmptyErrorType.Type) {
        initData()
    }

    override fun onDataSuccess(t: UserInfoBean?, msg: String) {
        // The refresh header is stopped on every outcome, including a null body, so a pull never
        // stays spinning.
        trl_mine?.finishRefreshing()
        if (t == null) {
            // A null body counts as NO_DATA, unlike the LOAD_ERROR set in onDataError; both retry
            // the same way because setOnClickEmptyErrorListener ignores the type.
            mEmptyView.setErrorView(this, getString(R.string.no_data), EmptyErrorType.Type.NO_DATA)
        } else {
            mEmptyView.resetNormalView()
            userInfo = t
            setDataOnUI()
        }
    }

    override fun onDataError(msg: String) {
        trl_mine?.finishRefreshing()
        mEmptyView.setErrorView(this, msg, EmptyErrorType.Type.LOAD_ERROR)
    }

    private fun setDataOnUI() {
        if (userInfo != null) {
            iv_user_info_portrait.setImageURI(userInfo?.avatarUrl)
            // A null or empty nickname shows the "please set" text; birthday and contact mobile
            // below follow the same rule.
            tv_user_info_name.text = if (userInfo?.nickName != null && userInfo?.nickName != "") {
                userInfo?.nickName
            } else {
                getString(R.string.please_set)
            }
            // userInfo was checked non-null above; copying gender into the field keeps later sheet
            // picks starting from the loaded value.
            gender = userInfo!!.gender
            selectGender(gender)
            tv_user_info_birthday.text = if (userInfo?.birthdateText != null && userInfo?.birthdateText != "") {
                userInfo?.birthdateText
            } else {
                getString(R.string.please_set)
            }
            tv_user_info_mobile.text = if (userInfo?.contactMobile != null && userInfo?.contactMobile != "") {
                userInfo?.contactMobile
            } else {
                getString(R.string.please_set)
            }
            // 按认证状态设置文字颜色
            when (userInfo?.authStatus) {
                0 -> {
                    tv_user_info_auth.setTextColor(resources.getColor(R.color.color_text_unimportant))
                }
                100, 200 -> {
                    tv_user_info_auth.setTextColor(resources.getColor(R.color.auth_commit_pass))
                }
                -100 -> {
                    tv_user_info_auth.setTextColor(resources.getColor(R.color.auth_commit_fail))
                }
            }
            tv_user_info_auth.text = userInfo?.authStatusText
            // Shows the account mobile, which is separate from the editable contactMobile above.
            tv_user_info_phone.text = userInfo?.mobile
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.sdv_head_back -> finish()
            //修改头像
            R.id.rl_user_info_portrait -> mHelper?.upLoadDialog()
            //修改昵称
            R.id.rl_user_info_name -> {
                // The tag tells MineInfoUpdateActivity which field is edited ("nickname" here,
                // "contactMobile" below), and value carries the current text.
                val bundle2 = Bundle()
                bundle2.putString("title", getString(R.string.mine_info_tv_nickname))
                bundle2.putString("hint", getString(R.string.please_input_nickname))
                bundle2.putString("value", userInfo?.nickName)
                bundle2.putString("tag", "nickname")
                bundle2.putParcelable("userInfo", userInfo)
                startActivity(MineInfoUpdateActivity::class.java, bundle2)
            }
            //修改性别
            R.id.rl_user_info_sex -> selectGender()
            //修改联系方式
            R.id.rl_user_info_mobile -> {
                val bundle2 = Bundle()
                bundle2.putString("title", getString(R.string.contact_mobile))
                bundle2.putString("hint", getString(R.string.please_input_mobile))
                bundle2.putString("value", userInfo?.contactMobile)
                bundle2.putString("tag", "contactMobile")
                bundle2.putParcelable("userInfo", userInfo)
                startActivity(MineInfoUpdateActivity::class.java, bundle2)
            }
            //生日
            R.id.rl_user_info_birthday -> {
                // The current birthday text is handed to the helper; a chosen date is saved in
                // selectBirthdaySuccess.
                mHelper?.selectBirthday(userInfo?.birthdateText)
            }
            //认证信息
            R.id.rl_user_info_auth -> {
                // Status 0 opens AuthActivity for editing, and 100 or -100 opens
                // AuthResultActivity. Status 200 or a null userInfo makes the tap do nothing. Both
                // branches pass type 1 and pageIndex 0.
                when (userInfo?.authStatus) {
                    0 -> {//编辑认证
                        val bundle = Bundle()
                        bundle.putInt("type", 1)
                        bundle.putInt("pageIndex", 0)
                        startActivity(AuthActivity::class.java, bundle)
                    }
                    100, -100 -> {//查看认证
                        val bundle = Bundle()
                        bundle.putInt("type", 1)
                        bundle.putInt("pageIndex", 0)
                        startActivity(AuthResultActivity::class.java, bundle)
                    }
                }
            }
        }
    }

    override fun refreshMineView() {
        initData()
    }

    override fun updateUserInfo() {
        // Unlike refreshMineView, this only re-fetches the user info and keeps the existing
        // helpers and RxBus setup.
        super<MineView>.updateUserInfo()
        mHelper?.getUserInfoData(UserRequest(UserConstant.USER_ID))
    }

    override fun selectBirthdaySuccess(birthday: String) {
        // Only the birthday argument is set; every other field in the request is null.
        mHelper?.updateUserInfo(UserInfoUpdateRequest(UserConstant.USER_ID, null, null, null, birthday, null))
    }

    override fun userAuthChange() {
        super<MineView>.userAuthChange()
        // A change of verification status re-fetches the info so the colour and text in
        // setDataOnUI update.
        mHelper?.getUserInfoData(UserRequest(UserConstant.USER_ID))
    }

    override fun refreshUserAuth() {
        initData()
    }

    /**
     * 显示性别
     */
    private fun selectGender(gender: Int) {
        when (gender) {
            0 -> tv_user_info_sex.text = getString(R.string.gender_unknown)
            1 -> tv_user_info_sex.text = getString(R.string.gender_man)
            2 -> tv_user_info_sex.text = getString(R.string.gender_woman)
        }
    }

    /**
     * 选择性别
     */
    private fun selectGender() {
        // The display order (man, woman, unknown) differs from the code order. The listener below
        // maps position 0 to 1, 1 to 2 and 2 to 0. For example, picking "unknown" at position 2
        // sends gender 0.
        val list = listOf(getString(R.string.gender_man), getString(R.string.gender_woman), getString(R.string.gender_unknown))
        val genderSheet = ActionSheetDialog(this, list.toTypedArray(), null)
        genderSheet.title(getString(R.string.please_select_gender))
                .lvBgColor(resources.getColor(R.color.color_white))
                .titleTextColor(resources.getColor(R.color.color_text_unimportant))
                .itemTextColor(resources.getColor(R.color.base_theme))
                .titleBgColor(resources.getColor(R.color.color_white))
                .cancelText(resources.getColor(R.color.base_theme))
                .titleTextSize_SP(16f)
                .layoutAnimation(null)
                .cancelText(getString(R.string.sure_cancle))
                .show()
        // Tapping outside closes the sheet without touching gender or sending a request.
        genderSheet.setCanceledOnTouchOutside(true)
        genderSheet.setOnOperItemClickL(object : OnOperItemClickL {
            override fun onOperItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                when (position) {
                    0 -> {
                        gender = 1
                        // The sex label is not set here; it changes only when the info is fetched
                        // again after the update, through updateUserInfo.
                        mHelper?.updateUserInfo(UserInfoUpdateRequest(UserConstant.USER_ID, null, null, gender, null, null))
                    }
                    1 -> {
                        gender = 2
                        mHelper?.updateUserInfo(UserInfoUpdateRequest(UserConstant.USER_ID, null, null, gender, null, null))
                    }
                    2 -> {
                        gender = 0
                        mHelper?.updateUserInfo(UserInfoUpdateRequest(UserConstant.USER_ID, null, null, gender, null, null))
                    }
                }
                genderSheet.dismiss()
            }
        })
    }

    /**
     * 上传图片成功
     */
    override fun upLoadPicSuccess(aliPicBean: AliPicBean) {
        // The avatar slot gets the uploaded file's name rather than a URL; the other fields are
        // null.
        mHelper?.updateUserInfo(UserInfoUpdateRequest(UserConstant.USER_ID, aliPicBean.fileName, null, null, null, null))
    }

    /**
     * 拍照
     */
    override fun takePic() {
        // takePhoto comes from TakePhotoActivity, and the result returns through takeSuccess,
        // takeFail or takeCancel.
        pictureHelper?.takePhoto(takePhoto, true, true)
    }

    /**
     * 选择照片
     */
    override fun selectPic() {
        // At most one picture is requested, matching takeSuccess, which reads only the first
        // image.
        pictureHelper?.selectPicture(takePhoto, true, true, 1)
    }

    /**
     * 选择取消
     */
    override fun takeCancel() {
        // Adds nothing beyond the base handling.
        super.takeCancel()
    }

    /**
     * 选择失败
     */
    override fun takeFail(result: TResult?, msg: String) {
        // Adds nothing beyond the base handling.
        super.takeFail(result, msg)
    }

    /**
     * 选择成功
     */
    override fun takeSuccess(result: TResult?) {
        super.takeSuccess(result)
        // Only the first image's compressed path is uploaded; AliHelper then reports through
        // upLoadPicSuccess.
        runOnUiThread {
            val imgPath = result?.images!![0].compressPath
            val mFile = File(imgPath)
            mAliHelper?.upLoadFile(mFile)
        }
    }

    override fun onDestroy() {
        // Releases the same helpers that initData replaces, before the activity itself is torn
        // down.
        mHelper?.onDestory()
        mAliHelper?.onDestory()
        pictureHelper = null
        super.onDestroy()
    }
}
