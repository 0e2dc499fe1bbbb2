/*
 * Stand-in for SuspensionDecoration of SuspensionIndexBar (com.mcxtzhang.indexlib), which no
 * registry serves: only what the app calls. Above the first item of each index letter it draws a
 * title row with the letter, and the letter of the topmost item stays pinned at the top of the
 * list. Rows before the data (headerViewCount) get none.
 */
package com.mcxtzhang.indexlib.suspension;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.util.List;

/**
 * Reserves a title row above each item whose index tag differs from the previous item's and paints
 * it under the items. In onDrawOver, it paints the topmost visible item's tag at the list's top
 * padding. Adapter positions are shifted back by headerViewCount before datas is read.
 */
public class SuspensionDecoration extends RecyclerView.ItemDecoration {

    private final Paint background = new Paint();
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int titleHeight;
    private final int textLeft;
    private List<? extends BaseIndexPinyinBean> datas;
    private int headerViewCount;

    public SuspensionDecoration(Context context, List<? extends BaseIndexPinyinBean> datas) {
        this.datas = datas;
        float density = context.getResources().getDisplayMetrics().density;
        titleHeight = (int) (30 * density);
        textLeft = (int) (16 * density);
        background.setColor(Color.rgb(0xEE, 0xEE, 0xEE));
        text.setColor(Color.rgb(0x66, 0x66, 0x66));
        text.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public SuspensionDecoration setmDatas(List<? extends BaseIndexPinyinBean> datas) {
        this.datas = datas;
        return this;
    }

    public SuspensionDecoration setHeaderViewCount(int headerViewCount) {
        this.headerViewCount = headerViewCount;
        return this;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (startsGroup(parent.getChildAdapterPosition(view) - headerViewCount)) {
            outRect.set(0, titleHeight, 0, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int index = parent.getChildAdapterPosition(child) - headerViewCount;
            if (startsGroup(index)) {
                drawTitle(canvas, parent, child.getTop() - titleHeight, datas.get(index).getBaseIndexTag());
            }
        }
    }

    /**
     * This stub keeps the pinned title still, while the library pushes it up as the next group's
     * title reaches it.
     */
    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        int index = parent.getChildAdapterPosition(parent.getChildAt(0)) - headerViewCount;
        if (inData(index) && datas.get(index).getBaseIndexTag() != null) {
            drawTitle(canvas, parent, parent.getPaddingTop(), datas.get(index).getBaseIndexTag());
        }
    }

    private boolean inData(int index) {
        return datas != null && index >= 0 && index < datas.size();
    }

    private boolean startsGroup(int index) {
        if (!inData(index) || datas.get(index).getBaseIndexTag() == null) {
            return false;
        }
        return index == 0 || !datas.get(index).getBaseIndexTag().equals(datas.get(index - 1).getBaseIndexTag());
    }

    private void drawTitle(Canvas canvas, RecyclerView parent, int top, String tag) {
        canvas.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + titleHeight, background);
        Paint.FontMetrics metrics = text.getFontMetrics();
        float baseline = top + titleHeight / 2f - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(String.valueOf(tag), parent.getPaddingLeft() + textLeft, baseline, text);
    }
}
