package com.md.smartcarchain.common.utils.other

import com.google.gson.Gson
import com.google.gson.JsonParser

/**
 * @works: 转换混杂
 */
object CommonGsonUtils
{
    fun <T> getObj(json: String, cls: Class<T>): T = Gson().fromJson(json, cls)

    fun <T : Any> getJsonString (bean: T): String = Gson().toJson(bean, bean.javaClass)

    fun <T> getObjList(jsonData: String, cls: Class<T>): List<T>? {
        val arr = ArrayList<T>()
        if (jsonData.startsWith("[") && jsonData.endsWith("]")) {
            // Each element of the parsed array is read on its own: "[{a},{b}]" gives {a} and {b}.
            for (element in JsonParser().parse(jsonData).asJsonArray) {
                arr.add(Gson().fromJson(element, cls))
            }
        }
        // Returns null rather than an empty list when the text is not bracketed or holds no
        // elements, as with "[]".
        return if (arr.size == 0) null else arr
    }
}
