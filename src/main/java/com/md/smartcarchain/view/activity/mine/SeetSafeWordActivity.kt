/*
 * Collects a six-digit security password twice on a custom on-screen keypad and submits it through
 * SeetSafeHelper when both entries match. initData reads the account and SMS code from the intent
 * extras, binds the six password cells and builds the twelve keypad values before attaching the
 * grid adapter. Each key click updates strPass and the cells. On the sixth digit the first round
 * moves into checkPass, and the second round is compared against it. applySuccess, received as the
 * SeetSafeView, returns to MineCashOutActivity.
 */
package com.md.smartcarchain.view.activity.mine

import android.content.Intent
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import android.widget.Toast

import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.common.constant.UserConstant
import com.md.smartcarchain.common.network.request.SeetSafeRequest
import com.md.smartcarchain.common.utils.other.MD5Util
import com.md.smartcarchain.presenter.SeetSafeHelper
import com.md.smartcarchain.presenter.viewinter.SeetSafeView
import kotlinx.android.synthetic.main.activity_seet_safe_word.*

/**
 * 设置安全密码页面
 */
class SeetSafeWordActivity: BaseActivity(), SeetSafeView {


    override fun getLayoutId(): Int {
        return R.layout.activity_seet_safe_word
    }

    override fun initView() {
        setStatusBarBgFull()
        tv_head_title.text = "设置安全密码"
    }


    /**
     * 账号
     */
    var account: String? = null

    /**
     * 短信验证码
     */
    var smscode: String? = null

    /**
     * 设置安全密码MVP
     */
    var seetSafeHelper: SeetSafeHelper? = null

    override fun initData() {
        account = intent.extras?.getString("account")
        smscode = intent.extras?.getString("smscode")

        seetSafeHelper = SeetSafeHelper(this,this)

        mTvPass[0] = tv_pass1
        mTvPass[1] = tv_pass2
        mTvPass[2] = tv_pass3
        mTvPass[3] = tv_pass4
        mTvPass[4] = tv_pass5
        mTvPass[5] = tv_pass6

        // The grid is laid out in this order: positions 0-8 hold 1-9, position 9 holds 10 as a
        // blank spacer, position 10 holds 0, and position 11 holds the delete icon's resource id.
        listNumber = ArrayList<Int>()
        for (i in 1..9) {
            listNumber!!.add(i)
        }
        listNumber!!.add(10)
        listNumber!!.add(0)
        listNumber!!.add(R.mipmap.ic_pay_del0)
        // The adapter is set only after listNumber is filled, because getCount and getView
        // dereference it with !!.
        gv_pass.adapter = adapter
    }

    // An empty checkPass marks that the first round is still being entered.
    private var checkPass: String = ""  //第一次输入的密码
    private var strPass: String = ""    //第二次输入的密码


    /**
     * 存放密码的数组
     */
    private var mTvPass :Array<TextView?> = arrayOfNulls(6)

    /**
     * 存放即将在GridView显示的数据，包括数字和删除按钮图标
     */
    private var listNumber: MutableList<Int>? = null

    /**
     * 用于对GridView的适配
     */
    internal var adapter: BaseAdapter = object : BaseAdapter() {

        override fun getCount(): Int {
            return listNumber!!.size
        }

        override fun getItem(position: Int): Any {
            return listNumber!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // 复用convertView

            var holder: ViewHolder
            var convertView = convertView
            if (convertView == null) {
                convertView = View.inflate(this@SeetSafeWordActivity, R.layout.view_paypass_gridview_item, null)
                holder = ViewHolder()
                holder.btnNumber = convertView!!.findViewById(R.id.btNumber) as TextView
                convertView.tag = holder
            } else {
                holder = convertView.tag as ViewHolder
            }
            // Every cell first shows its list value; positions 9 and 11 then overwrite it with an
            // empty label.
            holder.btnNumber!!.text = "" + listNumber!![position]

            if (position == 9) {
                holder.btnNumber!!.text = ""
                holder.btnNumber!!.setBackgroundColor(resources.getColor(R.color.graye3))//设置按钮背景
            }
            // 设置删除按钮的图标
            if (position == 11) {
                holder.btnNumber!!.text = ""
                holder.btnNumber!!.setBackgroundResource(listNumber!![position])
            }

            //当点击删除按钮时改变其样式
            if (position == 11) {
                holder.btnNumber!!.setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(view: View?, event: MotionEvent): Boolean {
                        if (position == 11) {
                            when (event.action) {
                                //按下时背景变暗
                                MotionEvent.ACTION_DOWN -> holder.btnNumber!!.setBackgroundResource(R.mipmap.ic_pay_del1)

                                //抬起时背景恢复
                                MotionEvent.ACTION_UP -> holder.btnNumber!!.setBackgroundResource(R.mipmap.ic_pay_del0)
                                //滑动过程中背景变暗
                                MotionEvent.ACTION_MOVE -> holder.btnNumber!!.setBackgroundResource(R.mipmap.ic_pay_del1)
                            }

                        }
                        // Returning false leaves the touch unconsumed, so the click listener below
                        // still fires for the delete key.
                        return false
                    }
                })
            }

            //设置监听，0--9+backSpace
            holder.btnNumber!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Position 9 is the spacer and 11 is delete, so every other position appends
                    // its digit; position 10 appends 0.
                    if (position < 11 && position != 9) {

                        // Input is ignored once six digits are held. After a matching second
                        // round, this blocks further digits until one is deleted.
                        if (strPass.length == 6) {
                            return
                        }

                        strPass += listNumber!![position]  //获取密码

                        //显示密码格子
                        mTvPass[strPass.length - 1]?.text = "*"

                        //密码长度
                        if(strPass.length == 6){
                            // When the first round is done, the entry is kept in checkPass and the
                            // cells are cleared for confirmation.
                            if (checkPass == "") {
                                tv_content.text = "再次确认安全密码"
                                checkPass = strPass
                                strPass = ""
                                for (textView in mTvPass){
                                    textView?.text = ""
                                }
                            } else {
                                if (checkPass == strPass) {
                                    Log.d("pass", "两次输入一致")
                                    //两次密码一致，提交设置
                                    if (seetSafeHelper != null) {
                                        // Both hash arguments are MD5 digests of equal strings at
                                        // this point. The store id is converted from
                                        // UserConstant.STORE_ID to Long.
                                        seetSafeHelper!!.getSeetSafe(SeetSafeRequest(account!!, smscode!!,UserConstant.USER_ID,UserConstant.STORE_ID!!.toLong(),MD5Util.getMd5Data(checkPass),MD5Util.getMd5Data(strPass)))
                                    }
                                } else {
                                    Log.d("pass", "两次输入不一致")
                                    Toast.makeText(this@SeetSafeWordActivity, "两次输入的密码不一致，请重新输入", Toast.LENGTH_SHORT).show()
                                    // Only the confirmation is cleared. checkPass is kept, so the
                                    // user re-enters the second round, not both.
                                    strPass = ""
                                    for (textView in mTvPass){
                                        textView?.text = ""
                                    }
                                }
                            }
                        }

                    } else if (position == 11) {     //点击删除键

                        // Delete does nothing when no digits are held. Otherwise the last filled
                        // cell is blanked before the string is shortened; for example, length 3
                        // clears mTvPass[2].
                        if (strPass.length > 0) {
                            mTvPass[strPass.length - 1]?.text = ""
                            strPass = strPass.substring(0, strPass.length - 1)
                        }
                    }
                }
            })
            return convertView
        }
    }


    // Caches each key's TextView in the recycled view's tag, so findViewById runs only when a cell
    // is inflated.
    class ViewHolder {
        var btnNumber:TextView? = null
    }

    override fun applySuccess(t: Any?) {
        Toast.makeText(this,"安全密码设置成功",Toast.LENGTH_SHORT).show()
        val intent = Intent(this, MineCashOutActivity::class.java)
        // With CLEAR_TOP and SINGLE_TOP, an existing MineCashOutActivity in the task is brought
        // forward and the activities above it, this one included, are finished. It then receives
        // the intent in onNewIntent instead of being recreated.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
    }


}
