package com.example.muheda.idas;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.example.muheda.idas.databinding.GeneralDlgBaseBinding;

/**
 * The app's prompt: an optional title, a message and one or two buttons. Every button closes the
 * dialog and then runs its listener, if one is set. Built by a Builder: create() copies what the
 * builder holds, so one builder can be changed and create() again for the next prompt; setting a
 * button's text alone leaves it without an action.
 */
public class GeneralDlg extends BaseDialogFragment<GeneralDlgBaseBinding> {
    private Builder params;

    public GeneralDlg() {
        setDialogSizeRatio(0.8, -2.0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.general_dlg_base;
    }

    @Override
    protected void initView() {
        if (params == null) {
            dismissAllowingStateLoss();
            return;
        }
        // The title shows only when it is wanted and has text.
        mBinding.tvTitle.setVisibility(params.showTitle && !TextUtils.isEmpty(params.title) ? View.VISIBLE : View.GONE);
        mBinding.tvTitle.setText(params.title);
        mBinding.tvTitle.setGravity(params.titleCenter ? Gravity.CENTER : Gravity.START);
        mBinding.tvMessage.setText(params.message);
        mBinding.tvMessage.setGravity(params.messageCenter ? Gravity.CENTER : Gravity.START);
        mBinding.btnNegative.setVisibility(params.showNegative ? View.VISIBLE : View.GONE);
        button(mBinding.btnNegative, params.negativeText, params.negativeListener);
        button(mBinding.btnPositive, params.positiveText, params.positiveListener);
    }

    private void button(TextView button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }

    @Override
    protected void init() {
    }

    public static class Builder implements Cloneable {
        private boolean showTitle = true;
        private String title;
        private boolean titleCenter;
        private String message;
        private boolean messageCenter;
        private boolean showNegative = true;
        private String negativeText = "取消";
        private View.OnClickListener negativeListener;
        private String positiveText = "确定";
        private View.OnClickListener positiveListener;
        private boolean cancelable = true;

        public Builder showTitle() {
            showTitle = true;
            return this;
        }

        public Builder hideTitle() {
            showTitle = false;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitleCenter() {
            titleCenter = true;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessageCenter() {
            messageCenter = true;
            return this;
        }

        /** A negative button that only closes the dialog. */
        public Builder setNegativeButton(String text) {
            return setNegativeButton(text, null);
        }

        public Builder setNegativeButton(String text, View.OnClickListener listener) {
            showNegative = true;
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder hideNegativeButton() {
            showNegative = false;
            return this;
        }

        /** A positive button that only closes the dialog, until a listener is set for it. */
        public Builder setPositiveButton(String text) {
            return setPositiveButton(text, null);
        }

        public Builder setPositiveButton(String text, View.OnClickListener listener) {
            positiveText = text;
            return setPositiveButton(listener);
        }

        /** The action of the positive button, whose text stays. */
        public Builder setPositiveButton(View.OnClickListener listener) {
            positiveListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public GeneralDlg create() {
            GeneralDlg dlg = new GeneralDlg();
            try {
                dlg.params = (Builder) clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
            dlg.setCancelable(cancelable);
            return dlg;
        }
    }
}
