/*
 * Turns a Retrofit response body into the target type. The whole body is read once into a string
 * and logged. When Constants.IS_UNIFORM is set, the string is first parsed as ResultBean, and a
 * nonzero retcode ends parsing with a ServerException. Otherwise the saved string is re-encoded
 * and read by the type adapter.
 */
package com.md.smartcarchain.common.network.http.convert

import com.dashen.utils.LogUtils
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.md.smartcarchain.base.ResultBean
import com.md.smartcarchain.common.network.http.constant.Constants
import com.md.smartcarchain.common.network.http.exception.ServerException
import okhttp3.ResponseBody
import retrofit2.Converter
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.Charset
import kotlin.io.use

internal class MyGsonResponseBodyConverter<T> constructor(
    private val mGson: Gson,
    private val adapter: TypeAdapter<T>
) : Converter<ResponseBody, T> {

    companion object {
        private val UTF_8: Charset = Charset.forName("UTF-8")
    }

    override fun convert(value: ResponseBody): T {
        // string() drains the body, so every later step works from this saved copy rather than the
        // stream.
        val json = value.string()
        LogUtils.d("----api获取数据成功---json---$json")
        if (Constants.IS_UNIFORM) {
            var baseModel = mGson.fromJson(json, ResultBean::class.java)
            if (baseModel.retcode != 0) {
                value.close()
                // A null retmsg becomes an empty message, and retcode is kept as the error code.
                throw ServerException(baseModel.retmsg ?: "", baseModel.retcode)
            }
        }
        val mediaType = value.contentType()
        // Falls back to UTF-8 when the response has no content type or its content type has no
        // charset parameter.
        val charset = if (mediaType != null) mediaType.charset(UTF_8) else UTF_8
        val inputStream: InputStream = ByteArrayInputStream(json.toByteArray(charset!!))
        val reader = InputStreamReader(inputStream, charset)
        var jsonReader = mGson.newJsonReader(reader)
        return value.use { adapter.read(jsonReader) }
    }
}
