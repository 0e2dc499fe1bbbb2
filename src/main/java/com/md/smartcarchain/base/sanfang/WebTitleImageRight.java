/*
 * Right-hand title bar part built from title_right_img with an image and a text view; the
 * constructor stores a click listener, then loads the image and attaches that listener, and later
 * setters change the image, its visibility, the text or the listeners.
 */
package com.md.smartcarchain.base.sanfang;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.md.smartcarchain.R;
import com.md.smartcarchain.common.utils.imageloader.ImageLoader;
import com.muheda.customtitleview.ITitleView;

public class WebTitleImageRight extends ITitleView {
    private View.OnClickListener onClickListener;

    /**
     * right_img must already be bound by initView when setCommonRightImg runs here; the listener
     * is stored first so that call can attach it.
     */
    public WebTitleImageRight(Context context, int img, View.OnClickListener onClickListener) {
        super(context);
        this.onClickListener = onClickListener;
        setCommonRightImg(img);
    }

    private ImageView right_img;
    private TextView right_tv;

    @Override
    protected void initListener(View view) {

    }

    @Override
    protected void initView(View view) {
        right_img = view.findViewById(R.id.right_img);
        right_tv = view.findViewById(R.id.right_tv);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden image frees its space.
     */
    public void setVisImage(boolean isShow) {
        if (isShow) {
            right_img.setVisibility(View.VISIBLE);
        } else {
            right_img.setVisibility(View.GONE);
        }
    }

    public void setRightText(String rightText) {
        right_tv.setText(rightText);
    }

    /**
     * Only the listener given to the constructor is reattached here; listeners passed to
     * setImgListener are not stored.
     */
    public void setCommonRightImg(Object obj) {
        ImageLoader.loadImageView(getView().getContext(),obj, right_img);
        if (null != onClickListener) {
            right_img.setOnClickListener(onClickListener);
        }
    }

    /**
     * A null listener is ignored, so an existing listener cannot be cleared through this method.
     */
    public void setImgListener(View.OnClickListener onClickListener) {
        if (null != onClickListener) {
            right_img.setOnClickListener(onClickListener);
        }
    }

    public void setTextListener(View.OnClickListener onClickListener) {
        if (null != onClickListener) {
            right_tv.setOnClickListener(onClickListener);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.title_right_img;
    }
}
