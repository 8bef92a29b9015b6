/*
 * Splits Retrofit results for CommonResp bodies: an errorCode equal to SUCCESS goes to
 * onRespSuccess, and any other code goes to onRespFailure, which by default toasts errorMsg.
 * onComplete runs exactly once for each call on every path.
 */
package com.like.begindrive.retrofit

import com.like.begindrive.core.ModalUtils
import com.like.begindrive.retrofit.resp.CommonResp
import com.orhanobut.logger.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * 在app中实现的通用回调
 */
open class CommonCallback<T> : Callback<CommonResp<T>> {

    override fun onFailure(call: Call<CommonResp<T>>, t: Throwable) {
        Logger.e(t, "error")
        onComplete()
    }

    override fun onResponse(call: Call<CommonResp<T>>, response: Response<CommonResp<T>>) {
        // Retrofit gives a null body for non-2xx replies, so these are sent to onFailure wrapped
        // in an HttpException.
        response.body()?.let {
            if (it.errorCode == CommonResp.SUCCESS) {
                onRespSuccess(it)
            } else {
                onRespFailure(it)
            }
            onComplete()
        } ?: onFailure(call, HttpException(response))
    }

    open fun onRespSuccess(data: CommonResp<T>) {}

    open fun onRespFailure(data: CommonResp<T>) {
        ModalUtils.INSTANCE.showToast(data.errorMsg)
    }

    /**
     * Hook for cleanup such as hiding a loading indicator.
     */
    open fun onComplete() {}
}
