/*
 * Stand-in for ConvenientBanner 2.0.x (com.bigkoo:convenientbanner), which no registry serves:
 * a ViewPager of one page per data item, each made by a Holder from the creator; a tap on a page
 * reports its item; while turning, it moves to the next page (after the last, the first) at each
 * interval.
 */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Turning here goes on while a finger is on the banner, whereas the library's banner stops turning
 * on a touch and starts it again when the finger lifts.
 */
public class ConvenientBanner extends RelativeLayout {

    private final ViewPager pager;
    private final List<Object> data = new ArrayList<>();
    private CBViewHolderCreator<?> creator;
    private OnItemClickListener onItemClickListener;
    private long interval;
    private boolean turning;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (turning && data.size() > 1) {
                // With 3 items, page 2 goes to (2+1)%3 = 0 and the pager scrolls back across every
                // page, whereas the library loops by default and moves forward to the first page.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % data.size());
            }
            if (turning) {
                postDelayed(this, interval);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows one page per item of data, each made by a new holder from holderCreator. */
    public <T> ConvenientBanner setPages(CBViewHolderCreator<T> holderCreator, List<T> data) {
        this.creator = holderCreator;
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
        pager.setAdapter(new Pages());
        return this;
    }

    public ConvenientBanner setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    /** Moves to the next page every intervalMs milliseconds until stopTurning. */
    public ConvenientBanner startTurning(long intervalMs) {
        stopTurning();
        interval = intervalMs;
        turning = true;
        postDelayed(turn, intervalMs);
        return this;
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turn);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (turning) {
            removeCallbacks(turn);
            postDelayed(turn, interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    private class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            Holder<Object> holder = (Holder<Object>) creator.createHolder();
            View page = holder.createView(getContext());
            holder.UpdateUI(getContext(), position, data.get(position));
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
