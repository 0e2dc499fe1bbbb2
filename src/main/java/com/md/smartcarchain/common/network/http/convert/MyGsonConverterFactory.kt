/*
 * Supplies Retrofit with Gson-based converters for each endpoint's body type. Instances come only
 * from create, and the init check rejects a null Gson. Requests are serialized with that injected
 * Gson. Responses are parsed with a fresh Gson that has ConvertString registered for String
 * values, so the injected instance's settings do not reach response parsing.
 */
package com.md.smartcarchain.common.network.http.convert

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

class MyGsonConverterFactory private constructor(private val gson: Gson?) :
    Converter.Factory() {

    init {
        if (gson == null) throw NullPointerException("gson == null")
    }

    companion object {

        fun create(gson: Gson): MyGsonConverterFactory {
            return MyGsonConverterFactory(gson)
        }
    }

    override fun responseBodyConverter(
        type: Type?,
        annotations: Array<Annotation>?,
        retrofit: Retrofit?
    ): Converter<ResponseBody, *> {
        //自定义的响应转换，对java.lang.String类型使用ConvertString处理
        val gson = GsonBuilder()
            .registerTypeAdapter(String::class.java, ConvertString())
            .create()
        // type!! throws a NullPointerException if Retrofit passes a null type; the adapter is
        // built from the fresh Gson, not the injected one.
        val adapter = gson.getAdapter(TypeToken.get(type!!))
        return MyGsonResponseBodyConverter(gson, adapter)
    }

    override fun requestBodyConverter(
        type: Type?,
        parameterAnnotations: Array<Annotation>?,
        methodAnnotations: Array<Annotation>?,
        retrofit: Retrofit?
    ): Converter<*, RequestBody> {
        val adapter = gson!!.getAdapter(TypeToken.get(type!!))
        return MyGsonRequestBodyConverter<Any?>(gson, adapter)
    }
}
