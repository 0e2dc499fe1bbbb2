package com.cybenor.adas.apiserver.model;

import com.cybenor.adas.dao.LaneResultType;

/**
 * 车道检测结果。lineRect[0..2] 为左线（远到近），[3..5] 为右线（近到远）；
 * detectState: -1 标定, 0 无, 1 正常, 2 左偏, 3 右偏, 4 虚拟线, 20/30 为预警间隔内的 2/3
 */
public class LdwDetectInfo {
    public AdasPoint[] lineRect = new AdasPoint[6];
    private int detectState;
    private int showType;
    private int laneCount;
    private int vpy0;
    private int vpy1;
    private LaneResultType detectResult;

    public int getDetectState() {
        return detectState;
    }

    public void setDetectState(int detectState) {
        this.detectState = detectState;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setLaneCount(int laneCount) {
        this.laneCount = laneCount;
    }

    public void setVpy0(int vpy0) {
        this.vpy0 = vpy0;
    }

    public int getVpy1() {
        return vpy1;
    }

    public void setVpy1(int vpy1) {
        this.vpy1 = vpy1;
    }

    public void setDetectResult(LaneResultType detectResult) {
        this.detectResult = detectResult;
    }
}
