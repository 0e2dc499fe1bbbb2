/*
 * Lets the user search places in a city and returns the chosen place's coordinates to an
 * ISearchResultListener. An empty field shows the saved history read through FileUtil. Typed text
 * starts an asynchronous AMap input-tip query, and its reply replaces the list only while the
 * field still holds that text. The isHistory flag records which list the adapter shows, so
 * onItemClick takes the clicked position from historyList or mCurrentTipList, and choosing a fresh
 * tip also appends it to the stored history. mContext is set only in showDialog, and init, the
 * history reads and the queries all use it.
 */
package com.example.muheda.idas.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.example.muheda.idas.BaseDialogFragment;
import com.example.muheda.idas.ISearchResultListener;
import com.example.muheda.idas.R;
import com.example.muheda.idas.adapter.InputTipsAdapter;
import com.example.muheda.idas.databinding.DialogSraechBinding;
import com.example.muheda.idas.model.MyTip;

import java.util.ArrayList;
import java.util.List;

public class SearchDialog extends BaseDialogFragment<DialogSraechBinding> implements
        AdapterView.OnItemClickListener, TextWatcher, Inputtips.InputtipsListener {
    private String mCity;
    private Context mContext;
    private List<MyTip> mCurrentTipList;
    private InputTipsAdapter mIntipAdapter;
    private List<MyTip> historyList;
    private ISearchResultListener listener;
    private boolean isHistory;

    /**
     * The one Android rebuilds after a rotation or a restore: it has no city, context or listener,
     * and NavigationActivity opens a new search then, so this one closes before its views are made.
     */
    public SearchDialog() {
        setDialogSizeRatio(-2.0, -2.0);
    }

    /**
     * Goes through the no-argument constructor first so both paths get the same size settings.
     */
    public SearchDialog(String city, ISearchResultListener listener) {
        this();
        this.mCity = city;
        this.listener = listener;
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (listener == null) {
            dismissAllowingStateLoss();
            return null;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_sraech;
    }

    @Override
    protected void initView() {
        //注册监听
        mBinding.keyWord.addTextChangedListener(this);
        mBinding.inputTipList.setOnItemClickListener(this);

        //删除历史记录
        mBinding.ivDelete.setOnClickListener(view -> {
            // Writes null to clear the stored history, then reads the store back so the list and
            // the adapter match whatever it now holds.
            FileUtil.writeObjectIntoLocal(view.getContext(), null);
            //读取本地存储的历史记录对象
            historyList = FileUtil.readObjectFromLocal(mContext);

            //更新视图
            mIntipAdapter.addList(historyList, true);

            //隐藏历史布局
            mBinding.llHistory.setVisibility(View.GONE);
        });

        //返回按钮
        mBinding.ivBack.setOnClickListener(view -> dismiss());
    }

    @Override
    protected void init() {
        //读取本地历史记录信息
        historyList = FileUtil.readObjectFromLocal(mContext);
        //如果没有记录则隐藏历史布局
        if (historyList == null) {
            mBinding.llHistory.setVisibility(View.GONE);
        }

        //设置适配器
        mIntipAdapter = new InputTipsAdapter(mContext, historyList);
        // addList takes true for history and false for search tips throughout this dialog.
        mIntipAdapter.addList(historyList, true);
        mBinding.inputTipList.setAdapter(mIntipAdapter);
        mIntipAdapter.notifyDataSetChanged();
    }

    //item点击事件处理
    @Override
    public void onItemClick(AdapterView<?> adapterView,
                            View view, int i, long l) {
        MyTip myTip;
        //如果为当前历史视图则取历史tip
        if (isHistory) {
            // The position indexes whichever list the adapter was last given, so isHistory must
            // match that list for the right item to be picked.
            myTip = historyList.get(i);
        } else {
            myTip = mCurrentTipList.get(i);
        }

        //将tip实例转换成相应导航经纬度实例
        NaviLatLng naviLatLng = new NaviLatLng(myTip.getLat(), myTip.getLon());

        //回传目标经纬度
        listener.getResult(naviLatLng);

        //如果不是历史数据则更新历史数据
        if (!isHistory) {
            //读取本地存储的历史记录对象
            historyList = FileUtil.readObjectFromLocal(mContext);
            //如果为空则创建实例
            if (historyList == null) {
                historyList = new ArrayList<>();
            }
            TransformUtil.historyHave(historyList, myTip);
            historyList.add(myTip);
            FileUtil.writeObjectIntoLocal(mContext, historyList);
        }

        //关闭
        dismiss();
    }

    //输入框内容变化监听
    @Override
    public void beforeTextChanged(CharSequence charSequence,
                                  int i, int i1, int i2) {

    }

    //输入框内容变化监听
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    //输入框内容变化监听
    @Override
    public void afterTextChanged(Editable editable) {
        // Trimming makes whitespace-only input take the history branch.
        String newText = editable.toString().trim();
        //判断输入内容是否为空
        if (!TextUtils.isEmpty(newText)) {
            InputtipsQuery inputTipQuery = new InputtipsQuery(newText, mCity);

            Inputtips inputTips = new Inputtips(mContext, inputTipQuery);
            // The lambda keeps the text this request was made for. Typing ab then abc sends two
            // queries, and if the ab reply arrives while the field reads abc, that reply is
            // dropped.
            inputTips.setInputtipsListener((list, rCode) -> {
                // Only the reply for the text currently in the field is shown.
                if (newText.equals(mBinding.keyWord.getText().toString().trim())) {
                    onGetInputtips(list, rCode);
                }
            });
            inputTips.requestInputtipsAsyn();
        } else {
            // Set even when no history is stored, so clicks then index historyList.
            isHistory = true;
            //读取本地存储的历史记录对象
            historyList = FileUtil.readObjectFromLocal(mContext);
            //如果有记录则显示历史布局
            if (historyList != null) {
                mBinding.llHistory.setVisibility(View.VISIBLE);
            }

            //显示历史记录
            mIntipAdapter.addList(historyList, true);

            if (mIntipAdapter != null && mCurrentTipList != null) {
                // Drops the last tip results so they are not left behind the history view.
                mCurrentTipList.clear();
            }
        }
    }

    //监听器回调
    @Override
    public void onGetInputtips(List<Tip> list, int rCode) {
        // On failure only a toast is shown; the list and isHistory stay as they were.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            isHistory = false;

            //隐藏历史布局
            mBinding.llHistory.setVisibility(View.GONE);

            //剔除地址数据为Null的tip
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getPoint() == null) {
                    list.remove(i);
                    // Stepping back re-checks the index that the next tip shifted into. With
                    // points null, null, p, the loop removes index 0 twice and keeps p.
                    i--;
                }
            }

            //将Tip类型数据转换成myTip类型
            mCurrentTipList = TransformUtil.tipChange(list);

            //更新数据
            mIntipAdapter.addList(mCurrentTipList, false);
        } else {
            Toast.makeText(mContext, "搜索失败", Toast.LENGTH_SHORT).show();
        }
    }

    //显示自定义提示弹窗
    @Override
    public void showDialog(FragmentActivity context) {
        // Shows first, then resets the state, so every showing starts in history mode with empty
        // lists until history or tips are loaded.
        super.showDialog(context);

        //初始化上下文
        mContext = context;
        isHistory = true;

        //初始化当前搜索实体、历史记录实体
        mCurrentTipList = new ArrayList<>();
        historyList = new ArrayList<>();
    }

    //弹窗关闭回调
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
