package com.md.smartcarchain.common.network.http.exception

import com.google.gson.JsonParseException
import org.json.JSONException
import retrofit2.HttpException
import java.io.IOException
import java.text.ParseException

/**
 * Turns any request failure into an ApiException with an ErrorType code. A server error keeps the
 * server's retcode and retmsg, so HttpUtils shows the server's text and sees -2001/-2002.
 */
object ExceptionEngine {

    fun handleException(e: Throwable): ApiException {
        val ex: ApiException
        when (e) {
            is ServerException -> {
                ex = ApiException(e, e.errorCode)
                ex.message = e.message
            }
            is HttpException -> {
                ex = ApiException(e, ErrorType.HTTP_ERROR)
                ex.message = "HTTP " + e.code()
            }
            is JsonParseException, is JSONException, is ParseException -> {
                ex = ApiException(e, ErrorType.PARSE_ERROR)
                ex.message = e.message
            }
            is IOException -> {
                ex = ApiException(e, ErrorType.NETWORD_ERROR)
                ex.message = e.message
            }
            else -> {
                ex = ApiException(e, ErrorType.UNKNOWN)
                ex.message = e.message
            }
        }
        return ex
    }
}
