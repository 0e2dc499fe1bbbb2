/*
 * Runs a search screen that reads a city name and two coordinates from the launching intent and
 * adds a SearchFragment into fl_search_result to show results. Past searches are kept as JSON
 * under the "cache_history_search" preference key. initData loads them into mSearchList and shows
 * them as tags next to a fixed list of hot keywords. A search can start from the keyboard search
 * action, the done button, or a tapped tag. Each one trims the input, removes duplicates, caps and
 * sorts the history, saves it, and passes a SearchNewRequest to the fragment. mHelper and
 * mFragment are set in initView, and sendSearch uses both.
 */
package com.md.smartcarchain.view.activity.home

import android.annotation.SuppressLint
import android.os.SystemClock
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.dashen.utils.GsonUtils
import com.dashen.utils.ToastUtils
import com.md.smartcarchain.App
import com.md.smartcarchain.R
import com.md.smartcarchain.base.BaseActivity
import com.md.smartcarchain.common.network.model.SearchHistoryBean
import com.md.smartcarchain.common.network.request.HotActivityRequest
import com.md.smartcarchain.common.network.request.SearchNewRequest
import com.md.smartcarchain.common.utils.emptyview.EmptyErrorClickListener
import com.md.smartcarchain.common.utils.emptyview.EmptyErrorType
import com.md.smartcarchain.common.utils.emptyview.EmptyView
import com.md.smartcarchain.common.utils.other.CommonGsonUtils
import com.md.smartcarchain.common.utils.other.SharedPreferencesUtils
import com.md.smartcarchain.common.utils.other.SystemUtil
import com.md.smartcarchain.presenter.HomeHelper
import com.md.smartcarchain.presenter.viewinter.HomeView
import com.md.smartcarchain.view.fragment.SearchFragment
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import kotlinx.android.synthetic.main.activity_search.*
import java.util.Collections

class SearchActivity : BaseActivity(), HomeView, EmptyErrorClickListener, TextView.OnEditorActionListener {

    /**
     * Created in initView. Its historyComparator orders the history on every search, and it
     * receives the destroy call in onDestroy.
     */
    private lateinit var mHelper: HomeHelper
    private lateinit var mFragment: SearchFragment

    /**
     * Backs the tfl_list adapter, so a tag position is an index into this list. getHistoryData
     * replaces the whole list with a new object, which is why setHistoryData must rebind the
     * adapter afterwards.
     */
    private var mSearchList: ArrayList<SearchHistoryBean> = ArrayList()
    /**
     * Fixed keywords shown in tf2_list. Tapping one puts it in the input and searches it, but it
     * is never stored here.
     */
    var mHostList : ArrayList<String> = arrayListOf("汽车生活", "餐饮美食", "休闲娱乐", "其他服务")
    private var mEmptyView: EmptyView? = null
    /**
     * Upper bound on stored entries, enforced only in sendSearch before a new entry is added.
     */
    private var mHistoryMax = 5

    private var mRequest: HotActivityRequest? = null

    /**
     * Copied from the intent extras and null when an extra is absent. All three are passed
     * unchanged into every SearchNewRequest.
     */
    var cityName: String? = null
    var dimensionalCoordinates: String? = null
    var longitudeCoordinates: String? = null

    override fun getLayoutId(): Int
        = R.layout.activity_search

    override fun initView() {
        cityName = this.intent.extras?.getString("cityName")
        dimensionalCoordinates = this.intent.extras?.getString("dimensionalCoordinates")
        longitudeCoordinates = this.intent.extras?.getString("longitudeCoordinates")

        setStatusBarBgFull()
        mHelper = HomeHelper(this, this)
        initListener()
        mEmptyView = EmptyView()
        // The empty view sits over rl_empty_history. It shows "no history" when nothing is stored
        // and goes back to the normal view once entries exist.
        mEmptyView!!.addEmptyView(this, rl_empty_history)
        mEmptyView?.setDefaultPic("res:///${R.mipmap.icon_load}", "res:///${R.mipmap.icon_load_fill_no_data}", "res:///${R.mipmap.icon_load_fill_no_data}")
        initFragment()
    }


    private fun initFragment() {
        mRequest = this.intent.extras?.getParcelable("requestHot")
        // The fragment is added under its class name as the tag. It has to exist before any
        // search, because sendSearch calls it directly.
        mFragment = SearchFragment.newInstance(102)
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        ft.add(R.id.fl_search_result, mFragment, mFragment::class.java.name)
        ft.commit()
    }

    private fun initListener() {
        sdv_search_head_back.setOnClickListener(this)
        tv_search_done.setOnClickListener(this)
        iv_search_history_delete.setOnClickListener(this)
        et_search_input.setOnEditorActionListener(this)
        tv_search_input_clear.setOnClickListener(this)
        et_search_input.setOnClickListener(this)
        tfl_list.setOnTagClickListener(object: TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                et_search_input.setText(mSearchList[position].content)
                sendSearch()
                return true
            }
        })

        tf2_list.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                et_search_input.setText(mHostList[position])
                sendSearch()
                return true
            }
        })

        et_search_input.addTextChangedListener(object: TextWatcher {

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int,
                                       count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                           after: Int) {

            }

            // Whitespace-only input counts as empty and brings back the history panel. Non-empty
            // text only shows the clear button; the panel is hidden later, in sendSearch.
            override fun afterTextChanged(ed: Editable?) {
                val str = ed.toString()
                if (TextUtils.isEmpty(str.trim())) {
                    ll_search_history!!.visibility = View.VISIBLE
                    tv_search_input_clear.visibility = View.GONE
                } else {
                    tv_search_input_clear.visibility = View.VISIBLE
                }
            }
        })
    }

    private fun getHistoryData() {
        // The default "[]" means a fresh install parses to an empty list rather than failing.
        val json = SharedPreferencesUtils.get(this, "cache_history_search", "[]") as String
        var cache = CommonGsonUtils.getObjList(json, SearchHistoryBean::class.java)
        if (cache == null || cache.isEmpty()) {
            // A cleared history is cleared here too, so the next search does not store it again.
            mSearchList.clear()
            mEmptyView?.setErrorView(this, "没有搜索历史", EmptyErrorType.Type.NO_DATA)
        } else {
            mEmptyView?.resetNormalView()
            // The new list object replaces the old one, so the old tfl_list adapter no longer
            // reflects it until setHistoryData runs.
            this.mSearchList = cache as java.util.ArrayList<SearchHistoryBean>

            setHistoryData()
        }

        // The hot-keyword adapter is rebuilt on every load, including after a clear or a retry
        // from the empty view.
        var adapter = object : TagAdapter<String>(mHostList) {

            @SuppressLint("WrongViewCast")
            override fun getView(parent: FlowLayout, position: Int, bean: String): View {
                val view = View.inflate(this@SearchActivity, R.layout.flow_item_search_history, null)
                val tv = view.findViewById<TextView>(R.id.tv_flow_history_tag)
                tv.text = bean
                return view
            }
        }
        tf2_list.adapter = adapter
    }

    private fun setHistoryData() {
        val adapter = object : TagAdapter<SearchHistoryBean>(mSearchList) {

            @SuppressLint("WrongViewCast")
            override fun getView(parent: FlowLayout, position: Int, bean: SearchHistoryBean): View {
                val view = View.inflate(this@SearchActivity, R.layout.flow_item_search_history, null)
                val tv = view.findViewById<TextView>(R.id.tv_flow_history_tag)
                tv.text = bean.content
                return view
            }
        }
        tfl_list.adapter = adapter
    }

    private fun sendSearch() {
        // Input focus is dropped even when the search is then rejected as empty. Tapping the input
        // restores focus in onClick.
        et_search_input.isFocusable = false
        et_search_input.isFocusableInTouchMode = false
        val content = et_search_input!!.text.toString().trim()
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(App.context, "请输入搜索关键字")
            return
        }
        // Removes every entry with the same text so a repeated term appears once with a fresh
        // timestamp. For example, with history ["a","b"], searching "a" leaves ["b"], then a new
        // "a" is added and the list is sorted.
        val u = mSearchList.iterator()
        while (u.hasNext()) {
            val item = u.next()
            if (item.content == content) {
                u.remove()
            }
        }
        // After removing duplicates, a full list drops the entry at index 4. Adding the new term
        // then keeps the size at 5.
        if (mSearchList.size == mHistoryMax) {
            mSearchList.removeAt(mHistoryMax - 1)
        }
        mSearchList.add(SearchHistoryBean(content, System.currentTimeMillis()))
        Collections.sort(mSearchList, mHelper.historyComparator)
        // Saved under the same key getHistoryData reads, so the history survives restarts.
        SharedPreferencesUtils.put(this, "cache_history_search", GsonUtils.toJson(mSearchList))
        mEmptyView!!.resetNormalView()
        setHistoryData()

        ll_search_history!!.visibility = View.GONE

        // Passes the stored location, the fixed values 1 and 10, and the trimmed text to the
        // fragment, which runs the actual query.
        mFragment.setNewSearchRequest(SearchNewRequest(cityName, dimensionalCoordinates, longitudeCoordinates, 1, 10, content))
    }

    override fun initData() {
        getHistoryData()
    }


    /**
     * A tap on the empty or error view reloads the history from preferences.
     */
    override fun setOnClickEmptyErrorListener(type: EmptyErrorType.Type) {
        initData()
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.getId()) {
            R.id.sdv_search_head_back -> onBackPressed()
            R.id.tv_search_input_clear -> et_search_input.setText("")
            R.id.iv_search_history_delete -> {
                // Writes an empty JSON array. The reload that follows clears mSearchList and shows
                // the "no history" view, so the next search does not save the old entries again.
                SharedPreferencesUtils.put(this, "cache_history_search", GsonUtils.toJson(ArrayList<Any>()))
                initData()
            }
            // Turns focus back on after sendSearch removed it, and shows the history panel again
            // while the user edits.
            R.id.et_search_input -> {
                et_search_input.setFocusable(true)
                et_search_input.setFocusableInTouchMode(true)
                et_search_input.requestFocus()
                ll_search_history!!.visibility = View.VISIBLE
            }
            // Sends the done button through onEditorAction, so it searches and hides the keyboard
            // the same way the keyboard action does.
            R.id.tv_search_done -> et_search_input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }
    }

    /**
     * Only the search action is handled and consumed. Any other action returns false and keeps its
     * default behaviour.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            sendSearch()
            SystemUtil.hideKeyboard(this, et_search_input)
            return true
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passes the destroy event on to the helper created in initView.
        mHelper.onDestory()
    }
}
