/*
 * Collects app-wide Retrofit endpoints, each returning an unsent Call with its data wrapped in
 * CommonResp. Most are form-encoded POSTs whose Int arguments are sent as decimal text under the
 * @Field names. upload is the exception: it sends one prebuilt MultipartBody.Part, so the caller
 * must assemble that part, including its form name. updateSubject sends the current question-bank
 * version as curversion.
 */
package com.like.begindrive.retrofit.service

import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.resp.common.CommonData
import com.like.begindrive.retrofit.resp.common.NewSubject
import com.like.begindrive.retrofit.resp.common.UpdateData
import com.like.begindrive.retrofit.resp.common.UploadResp
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface CommonService {

    /*
    * 小程序码
     */
    @POST("api/common/getCode")
    @FormUrlEncoded
    fun getCode(@Field("code") code: String): Call<CommonResp<CommonData>>

    /*
    * 图片上传
     */
    @Multipart
    @POST("api/common/upload")
    fun upload(@Part body: MultipartBody.Part): Call<CommonResp<UploadResp>>

    /*
    * 检查是否升级
     */
    @POST("api/common/updateV2")
    @FormUrlEncoded
    fun checkUpdate(
        @Field("apptype") appType: String,
        @Field("userid") userId: Int,
        @Field("deviceid") deviceId: String
    ): Call<CommonResp<UpdateData>>

    /**
     * It has no fields, so it is not form-encoded and Retrofit posts an empty body. Its data is
     * parsed into UpdateData, the same type checkUpdate returns.
     */
    @POST("api/common/getAdTemplateId")
    fun getAdTemplateId(): Call<CommonResp<UpdateData>>

    /*
    * 检查更新题库
    * */
    @POST("api/exam_v2/findNewQuestion4IOS")
    @FormUrlEncoded
    fun updateSubject(@Field("curversion") questionVersion: Int): Call<CommonResp<NewSubject>>

}
