/*
 * Holds title-bar settings for a web page. The defaults are: back button shown, empty right title,
 * sharing off and webType 0. Each field has a plain getter and setter.
 */
package com.md.smartcarchain.base.webview.util;

/**
 * webView里的title数据，实体类
 * 用途：解析从web返回的json字符串
 */
public class WebTitleDto extends JsDto {

    /**
     * With Gson, which reads fields rather than getters, the JSON key is isShowLeftBack, not
     * showLeftBack.
     */
    private Boolean isShowLeftBack = true;//是否显示左侧的return按钮
    private String rightTitleText = "";//右侧标题，可能是button也可能是text
    /**
     * This is a primitive with no initializer, so it stays 0 unless set.
     */
    private int webType;//web页面类型
    private Boolean sharePage = false;//是否开启分享

    public Boolean getShowLeftBack() {
        return isShowLeftBack;
    }

    public void setShowLeftBack(Boolean showLeftBack) {
        isShowLeftBack = showLeftBack;
    }

    public String getRightTitleText() {
        return rightTitleText;
    }

    public void setRightTitleText(String rightTitleText) {
        this.rightTitleText = rightTitleText;
    }


    public int getWebType() {
        return webType;
    }

    public void setWebType(int webType) {
        this.webType = webType;
    }
    public Boolean getSharePage() {
        return sharePage;
    }

    public void setSharePage(Boolean sharePage) {
        this.sharePage = sharePage;
    }
}
