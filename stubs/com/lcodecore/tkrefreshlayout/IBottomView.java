/*
 * Stand-in for IBottomView of TwinklingRefreshLayout (com.lcodecore:tkrefreshlayout), which no
 * registry serves: what a footer shown below the content while pulling up must do.
 */
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IBottomView {

    View getView();

    /** The content is pulled up: fraction 1 is bottomHeight, from where a release loads more. */
    void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight);

    /** Loading more has started. */
    void startAnim(float maxBottomHeight, float bottomHeight);

    /** Loading has finished, or the pull was let go before loading. */
    void onFinish();
}
