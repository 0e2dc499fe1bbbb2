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
            val length: Int
            val split = JsonParser().parse(jsonData).asJsonArray
                    .map { it.toString() }.toTypedArray()
            length = split.size

            for (i in 0 until length) {
                // Each piece is one whole element of the parsed array: "[{a},{b}]" gives "{a}" and "{b}".
                arr.add(getObj(split[i], cls))
            }
        }
        // Returns null rather than an empty list when the text is not bracketed or holds no
        // elements, as with "[]".
        return if (arr.size == 0) null else arr
    }
}
