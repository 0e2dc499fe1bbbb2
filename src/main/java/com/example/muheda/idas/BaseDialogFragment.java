package com.example.muheda.idas;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * A dialog whose content is a data-binding layout. Subclasses give the layout and fill mBinding in
 * initView, then init. The size is set per side: a ratio above 0 is that share of the screen,
 * -1 fills it (MATCH_PARENT), and -2 or 0 wraps the content.
 */
public abstract class BaseDialogFragment<B extends ViewDataBinding> extends DialogFragment {
    protected B mBinding;
    private double mWidthRatio = -2;
    private double mHeightRatio = -2;
    private int mWindowAnimations;
    private int mGravity;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void init();

    public void setDialogSizeRatio(double widthRatio, double heightRatio) {
        mWidthRatio = widthRatio;
        mHeightRatio = heightRatio;
    }

    public void setDialogSizeRatio(int widthRatio, int heightRatio) {
        setDialogSizeRatio((double) widthRatio, (double) heightRatio);
    }

    public void settWindowAnimations(int styleRes) {
        mWindowAnimations = styleRes;
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    public void showDialog(FragmentActivity context) {
        // One instance may be kept and shown again: while it is on screen a second show is ignored.
        if (isAdded()) {
            return;
        }
        show(context.getSupportFragmentManager(), getClass().getSimpleName());
    }

    /** A kept dialog may have closed already (its buttons close it): dismissing it then does nothing. */
    @Override
    public void dismiss() {
        if (isAdded()) {
            super.dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        initView();
        init();
        return mBinding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = size(mWidthRatio, metrics.widthPixels);
        params.height = size(mHeightRatio, metrics.heightPixels);
        if (mGravity != 0) {
            params.gravity = mGravity;
        }
        if (mWindowAnimations != 0) {
            params.windowAnimations = mWindowAnimations;
        }
        window.setAttributes(params);
    }

    private static int size(double ratio, int screen) {
        if (ratio > 0) {
            return (int) (screen * ratio);
        }
        return ratio == ViewGroup.LayoutParams.MATCH_PARENT ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
