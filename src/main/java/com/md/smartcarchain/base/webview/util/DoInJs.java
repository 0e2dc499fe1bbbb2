/*
 * Maps JavaScript method names, held in the string constants, to handler methods that the web
 * bridge can invoke. Most handlers build a JSON string and pass it to the inherited callHandler
 * with a null second argument. The shopping-cart handlers send a WebDto naming their own constant.
 * jsBack sends a fixed literal.
 */
package com.md.smartcarchain.base.webview.util;

/**
 * Description : app与js交互时，app内部处理方法
 */
public class DoInJs extends BaseDoInJs {
    //js方法名
    public static final String INITVUEAPP = "initVueApp";
    public static final String JSBACK = "jsBack";
    public static final String GETADDRESSDATA = "getAddressData";
    public static final String SHOPPINGCARTEDIT = "shoppingCartEdit";
    public static final String SHOPPINGCARTEDITFINISH = "shoppingCartEditFinish";


    //传递到VUE
    public void initVueApp(Object object) {
        callHandler(getJson(object), null);
    }


    /**
     * The argument is ignored, so every call sends the same payload naming jsBack.
     */
    public void jsBack(Object jsMethodName) {
        //JS内部返回
        callHandler("{\"method\": \"jsBack\"}",  null);
    }
    public void getAddressData(Object jsMethodName) {
        //js方法，获取地址
        getJson(jsMethodName);
    }
    /**
     * The incoming argument is unused. The payload is built only from the SHOPPINGCARTEDIT
     * constant, and shoppingCartEditFinish below does the same with its own constant.
     */
    public void shoppingCartEdit(Object jsMethodName) {
        //js方法，购物车编辑
        WebDto webDto =  new WebDto(SHOPPINGCARTEDIT);
        callHandler(getJson(webDto), null);
    }
    public void shoppingCartEditFinish(Object jsMethodName) {
        //js方法，购物车编辑完成
        WebDto webDto =  new WebDto(SHOPPINGCARTEDITFINISH);
        callHandler(getJson(webDto),null);
    }


}
