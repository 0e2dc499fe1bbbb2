/*
 * Shows a non-cancelable dialog whose message comes from a fixed table of activation result codes.
 * getInstance returns the instance still held by a static weak reference, or makes a new one. In
 * both cases it overwrites the shared static code that initView later looks up, so the last call
 * decides the text shown. Clicking the close icon or the agree button dismisses the dialog and
 * finishes its activity.
 */
package com.example.muheda.idas.utils;

import android.view.View;

import com.example.muheda.idas.BaseDialogFragment;
import com.example.muheda.idas.R;
import com.example.muheda.idas.databinding.IdasDialogBinding;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class IdasDialog extends BaseDialogFragment<IdasDialogBinding> implements
        View.OnClickListener {
    private static WeakReference<IdasDialog> weakReference;
    private static String mContent;
    private HashMap<String, String> hashMap;


    public static IdasDialog getInstance(String content) {
        IdasDialog dialog = getIdasDialog();
        // The reference is checked again under the class lock so two threads cannot both create a
        // dialog; once the weak reference has been cleared, a fresh dialog is made.
        if (dialog == null) {
            synchronized (IdasDialog.class) {
                dialog = getIdasDialog();
                if (dialog == null) {
                    dialog = new IdasDialog();
                    weakReference = new WeakReference<>(dialog);
                }
            }
        }
        mContent = content;
        return dialog;
    }

    public static IdasDialog getIdasDialog() {
        return weakReference == null ? null : weakReference.get();
    }

    public IdasDialog() {
        setDialogSizeRatio(-2.0, 0.0);
        setCancelable(false);
        hashMap = new HashMap<>();
        initData();
    }

    private void initData() {
        hashMap.put("0102", "由于您的手机是第一次使用MIDAS功能，我们需要对您的手机进行授权，" +
                "请您耐心等待。");
        hashMap.put("-1", "imei获取错误");
        hashMap.put("05", "网络不可用");
        hashMap.put("01", "参数imei为空，激活失败");
        hashMap.put("06", "激活失败,超过激活次数限制");
        hashMap.put("07", "激活失败,已达到设定的授权总数量");
        hashMap.put("08", "激活失败,系统中无此产商信息");
        hashMap.put("09", "激活失败,系统异常");
        hashMap.put("11", "客户端异常错误");
    }


    @Override
    protected void initView() {
        // For example, code 05 shows the network-unavailable text. A code missing from the table,
        // or null, falls back to the invalid-activation-code message.
        mBinding.tvContent.setText(hashMap.get(mContent) == null ? "激活码有误" : hashMap.get(mContent));
        mBinding.ivClose.setOnClickListener(this);
        mBinding.btnAgree.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        dismiss();
        getActivity().finish();
    }

    @Override
    protected void init() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.idas_dialog;
    }
}
