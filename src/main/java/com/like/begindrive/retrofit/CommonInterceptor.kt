/*
 * Logs each request's method and URL at debug level, then passes the request on unchanged.
 * Instances come only from Builder, since the constructor is private.
 */
package com.like.begindrive.retrofit

import com.orhanobut.logger.Logger

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 通用拦截器：记录每个请求后放行
 */
class CommonInterceptor private constructor() : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        Logger.d("%s %s", request.method(), request.url())
        return chain.proceed(request)
    }

    class Builder {
        fun build() = CommonInterceptor()
    }
}
