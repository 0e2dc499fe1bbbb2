package com.md.smartcarchain.common.network.http.helper

import com.google.gson.Gson
import com.md.smartcarchain.common.constant.ApiConstant
import com.md.smartcarchain.common.network.http.convert.MyGsonConverterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the service interfaces on Retrofit against ApiConstant.HOST, read when the Retrofit
 * instance is built: a changed host gets a new one.
 */
object RetrofitHelper {

    private const val TIMEOUT_SECONDS = 15L

    private var retrofit: Retrofit? = null
    private var baseUrl: String? = null

    @Synchronized
    fun <T> getRequest(cls: Class<T>): T {
        if (retrofit == null || baseUrl != ApiConstant.HOST) {
            val client = OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .build()
            baseUrl = ApiConstant.HOST
            retrofit = Retrofit.Builder()
                    .baseUrl(ApiConstant.HOST)
                    .client(client)
                    .addConverterFactory(MyGsonConverterFactory.create(Gson()))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
        }
        return retrofit!!.create(cls)
    }
}
