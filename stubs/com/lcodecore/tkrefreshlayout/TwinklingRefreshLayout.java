/*
 * Stand-in for TwinklingRefreshLayout (com.lcodecore:tkrefreshlayout), which no registry serves:
 * only what the app calls. It hosts its one child (the content). Pulled down where the content
 * cannot scroll further up, it shows the header above the content; let go past headHeight, it
 * refreshes: the header stays and onRefresh is called until finishRefreshing. Pulling up at the
 * content's end does the same with the bottom view and onLoadMore/finishLoadmore. With refresh
 * (or load more) off, over-scroll still lets the content follow the finger and spring back.
 */
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TwinklingRefreshLayout extends FrameLayout {

    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;
    private static final long SPRING_MS = 200;

    private final float headHeight, maxHeadHeight, bottomHeight, maxBottomHeight;
    private final int touchSlop;
    private final FrameLayout headerBox, bottomBox;
    private View content;
    private IHeaderView headerView;
    private IBottomView bottomView;
    private RefreshListenerAdapter listener;
    private boolean enableRefresh = true, enableLoadmore = true;
    private boolean enableOverScroll = true, overScrollRefreshShow = true;
    private int state = IDLE;
    private float downY, offset;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This stub reads no XML attributes: the sizes are fixed and every enable flag starts
        // true. The library instead takes values such as tr_head_height and tr_enable_refresh from
        // the layout.
        float density = context.getResources().getDisplayMetrics().density;
        headHeight = 60 * density;
        maxHeadHeight = 120 * density;
        bottomHeight = 50 * density;
        maxBottomHeight = 100 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerBox = new FrameLayout(context);
        bottomBox = new FrameLayout(context);
        setHeaderView(new TextState(context, "下拉刷新", "释放刷新", "正在刷新..."));
        setBottomView(new TextState(context, "上拉加载更多", "释放加载", "正在加载..."));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        addView(headerBox, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) headHeight, Gravity.TOP));
        addView(bottomBox, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) bottomHeight, Gravity.BOTTOM));
        place(0);
    }

    public IHeaderView getHeaderView() {
        return headerView;
    }

    public void setHeaderView(IHeaderView headerView) {
        if (headerView == null) {
            return;
        }
        this.headerView = headerView;
        headerBox.removeAllViews();
        headerBox.addView(headerView.getView());
    }

    public void setBottomView(IBottomView bottomView) {
        if (bottomView == null) {
            return;
        }
        this.bottomView = bottomView;
        bottomBox.removeAllViews();
        bottomBox.addView(bottomView.getView());
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    public void setEnableRefresh(boolean enableRefresh) {
        this.enableRefresh = enableRefresh;
    }

    public void setEnableLoadmore(boolean enableLoadmore) {
        this.enableLoadmore = enableLoadmore;
    }

    /** Whether the content follows a pull that can neither refresh nor load more. */
    public void setEnableOverScroll(boolean enableOverScroll) {
        this.enableOverScroll = enableOverScroll;
    }

    /** Whether the header and bottom view show during such an over-scroll. */
    public void setOverScrollRefreshShow(boolean overScrollRefreshShow) {
        this.overScrollRefreshShow = overScrollRefreshShow;
    }

    /** Refreshes as a pull would: the header shows and onRefresh is called. */
    public void startRefresh() {
        if (state != IDLE) {
            return;
        }
        state = REFRESHING;
        spring(headHeight);
        headerView.startAnim(maxHeadHeight, headHeight);
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    public void finishRefreshing() {
        if (state == REFRESHING) {
            state = IDLE;
            headerView.onFinish();
            spring(0);
        }
    }

    public void finishLoadmore() {
        if (state == LOADING) {
            state = IDLE;
            bottomView.onFinish();
            spring(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (state != IDLE || content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && !content.canScrollVertically(-1) && (enableRefresh || enableOverScroll)) {
                    return true;
                }
                return dy < -touchSlop && !content.canScrollVertically(1) && (enableLoadmore || enableOverScroll);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (state != IDLE) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float pulled = (ev.getY() - downY) / 2;
                if (pulled > 0 && (enableRefresh || enableOverScroll)) {
                    place(Math.min(pulled, maxHeadHeight));
                    headerView.onPullingDown(offset / headHeight, maxHeadHeight, headHeight);
                } else if (pulled < 0 && (enableLoadmore || enableOverScroll)) {
                    place(Math.max(pulled, -maxBottomHeight));
                    bottomView.onPullingUp(-offset / bottomHeight, maxBottomHeight, bottomHeight);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
            default:
                return true;
        }
    }

    private void release() {
        if (offset >= headHeight && enableRefresh) {
            startRefresh();
        } else if (-offset >= bottomHeight && enableLoadmore) {
            state = LOADING;
            spring(-bottomHeight);
            bottomView.startAnim(maxBottomHeight, bottomHeight);
            if (listener != null) {
                listener.onLoadMore(this);
            }
        } else {
            if (offset > 0) {
                headerView.onFinish();
            } else if (offset < 0) {
                bottomView.onFinish();
            }
            spring(0);
        }
    }

    /** Moves the content by newOffset, the header (or bottom view) with it. */
    private void place(float newOffset) {
        offset = newOffset;
        if (content != null) {
            content.setTranslationY(newOffset);
        }
        headerBox.setTranslationY(newOffset - headHeight);
        bottomBox.setTranslationY(bottomHeight + newOffset);
        headerBox.setVisibility(enableRefresh || overScrollRefreshShow ? VISIBLE : INVISIBLE);
        bottomBox.setVisibility(enableLoadmore || overScrollRefreshShow ? VISIBLE : INVISIBLE);
    }

    private void spring(float to) {
        offset = to;
        if (content != null) {
            content.animate().translationY(to).setDuration(SPRING_MS);
        }
        headerBox.animate().translationY(to - headHeight).setDuration(SPRING_MS);
        bottomBox.animate().translationY(bottomHeight + to).setDuration(SPRING_MS);
    }

    /** The header and the footer used until the app sets its own: a line of text for each state. */
    private static class TextState implements IHeaderView, IBottomView {
        private final TextView text;
        private final String pullText, releaseText, busyText;

        TextState(Context context, String pullText, String releaseText, String busyText) {
            text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            this.pullText = pullText;
            this.releaseText = releaseText;
            this.busyText = busyText;
        }

        @Override
        public View getView() {
            return text;
        }

        @Override
        public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {
            text.setText(fraction >= 1 ? releaseText : pullText);
        }

        @Override
        public void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight) {
            text.setText(fraction >= 1 ? releaseText : pullText);
        }

        @Override
        public void startAnim(float maxHeight, float height) {
            text.setText(busyText);
        }

        @Override
        public void onFinish() {
            text.setText("");
        }
    }
}
