/*
 * Holds one detected vehicle's bounding box, given by a top-left and bottom-right point, together
 * with values filled in after detection: category, confidence, absolute distance, relative speed,
 * two TTC values, a nearest-target flag and a car state. Only the two corner points come from the
 * constructor; every other field starts at the Java default except showDis, which starts true, and
 * carState, which starts at -1.
 */
package com.cybenor.adas.apiserver.model;

public class AdasRect {
    private AdasPoint t1; //左上角点
    private AdasPoint br; //右下角点
    private double absDis; //绝对距离

    private boolean showDis = true; //是否显示距离

    private int carState = -1; //车辆状态（-1为未知状态）

    private int label; //车类目
    private double score; //检测框的可行度
    /**
     * Stored as an int, not a boolean, so callers compare it against numeric values.
     */
    private int cipv; //该车辆是否为最近车辆目标
    private double stillTTC;  //静止TTC
    private double liveTTC; //起动TTC
    private double relaSpeed; //相对车速

    /**
     * The corner points are kept as the given references, so later changes to those AdasPoint
     * objects show through getT1 and getBr.
     */
    public AdasRect(AdasPoint t1, AdasPoint br) {
        this.t1 = t1;
        this.br = br;
    }

    public AdasPoint getT1() {
        return t1;
    }

    public void setT1(AdasPoint t1) {
        this.t1 = t1;
    }

    public AdasPoint getBr() {
        return br;
    }

    public void setBr(AdasPoint br) {
        this.br = br;
    }

    public double getAbsDis() {
        return absDis;
    }

    public void setAbsDis(double absDis) {
        this.absDis = absDis;
    }

    public boolean isShowDis() {
        return showDis;
    }

    public void setShowDis(boolean showDis) {
        this.showDis = showDis;
    }

    public int getCarState() {
        return carState;
    }

    public void setCarState(int carState) {
        this.carState = carState;
    }

    public int getLabel() {
        return label;
    }

    public void setLabel(int label) {
        this.label = label;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getCipv() {
        return cipv;
    }

    public void setCipv(int cipv) {
        this.cipv = cipv;
    }

    public double getStillTTC() {
        return stillTTC;
    }

    public void setStillTTC(double stillTTC) {
        this.stillTTC = stillTTC;
    }

    public double getLiveTTC() {
        return liveTTC;
    }

    public void setLiveTTC(double liveTTC) {
        this.liveTTC = liveTTC;
    }

    public double getRelaSpeed() {
        return relaSpeed;
    }

    public void setRelaSpeed(double relaSpeed) {
        this.relaSpeed = relaSpeed;
    }
}
