/*
 * Builds and parses JSON with Gson. The chainable builder collects string pairs in a HashMap, and
 * commit serializes them through getJson. getJson empties any HashMap it serializes, so each
 * commit also clears the builder's entries.
 */
package com.md.smartcarchain.base.webview.util;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class JsonUtil {
    private Map<String, String> map;
    public JsonUtil(){
        map=new HashMap<>();
    }

    //构建方式
    public static JsonUtil initMapUtil() {
        return new JsonUtil();
    }
    //连续写法
    public JsonUtil put(String key,String value){
        map.put(key,value);
        return this;
    }
    //输出对象,ToJson
    public String commit(){
        // Since getJson clears the map, a second commit with no new put yields "{}".
        return getJson(map);
    }

    /**
     * @param object json类，或者Json数据对象也可以
     *               存在String的强制转换，如果是String直接返回
     */
    public static String getJson(Object object){
        // Strings are returned unchanged, on the assumption that they are already JSON.
        if (object instanceof String){
            return (String) object;
        }else {
            Gson gson = new Gson();
            String json= gson.toJson(object);
            // Only HashMap and its subclasses, such as LinkedHashMap, are cleared. Other Map types
            // are left intact.
            if (object instanceof HashMap){
                ((HashMap) object).clear();//转换后清空HashMap
            }
            return json;
        }
    }

    /**
     * @param target 对象
     * @param json 字符串
     * @param <T> 自定义类型的对象
     * @return  解析结果，失败时返回null
     */
    public static <T>T jsonToTarget(T target,String json){
        T t=null;
        try{
            Gson gson = new Gson();
            // Only the runtime class of target is used. A null target throws NullPointerException
            // inside the try, so the method returns null.
            Class<T> tClass= (Class<T>) target.getClass();
            t=gson.fromJson(json,tClass);
        }catch (Exception e){
            return null;
        }
        return t;
    }
}
