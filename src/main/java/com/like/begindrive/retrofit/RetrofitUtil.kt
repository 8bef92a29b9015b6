/*
 * Creates Retrofit service proxies and caches one Retrofit per base URL. Each Retrofit gets its
 * own OkHttpClient with DataConfig.TIMEOUT seconds for connect, write and read, a
 * CommonInterceptor and a Gson converter. Callers go through the INSTANCE singleton.
 */
package com.like.begindrive.retrofit

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * 获取service对象的类
 */
class RetrofitUtil private constructor() {

    /**
     * Keys are exact strings, so "a/" and "a" get separate clients.
     */
    private val retrofitMap = HashMap<String, Retrofit>()

    private fun getRetrofit(baseUrl: String): Retrofit {
        if (!retrofitMap.containsKey(baseUrl)) {
            val interceptor = CommonInterceptor.Builder().build()
            val builder = OkHttpClient.Builder()
                .connectTimeout(DataConfig.TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DataConfig.TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DataConfig.TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(interceptor)
            val client = builder.build()
            val retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
            retrofitMap[baseUrl] = retrofit
        }
        // The entry is present here, because it was either found or stored above.
        return retrofitMap[baseUrl]!!
    }

    fun <T> getService(clazz: Class<T>): T {
        // Uses the default API_URL, so all of these services share one cached client.
        return getRetrofit(DataConfig.API_URL).create(clazz)
    }

    fun <T> getService(baseUrl: String, clazz: Class<T>): T {
        return getRetrofit(baseUrl).create(clazz)
    }

    companion object {
        val INSTANCE = RetrofitUtil()
    }
}
