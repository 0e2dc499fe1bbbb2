/*
 * Stand-in for IHeaderView of TwinklingRefreshLayout (com.lcodecore:tkrefreshlayout), which no
 * registry serves: what a header shown above the content while pulling down must do.
 */
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IHeaderView {

    View getView();

    /** The content is pulled down: fraction 1 is headHeight, from where a release refreshes. */
    void onPullingDown(float fraction, float maxHeadHeight, float headHeight);

    /** Refreshing has started. */
    void startAnim(float maxHeadHeight, float headHeight);

    /** Refreshing has finished, or the pull was let go before refreshing. */
    void onFinish();
}
