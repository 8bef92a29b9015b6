/*
 * Declares a Retrofit endpoint that form-posts the app type to the update path and returns an
 * unexecuted Call yielding CommonResp of UpdateInfo.
 */
package com.like.begindrive.retrofit.service

import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.resp.app.UpdateInfo
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Retrofit generates the implementation; the relative path resolves against its base URL.
 */
interface AppService {

    /**
     * 检查升级信息
     */
    @FormUrlEncoded
    @POST("api/common/update")
    fun checkUpdate(@Field("apptype") appType: String): Call<CommonResp<UpdateInfo>>

}
