/*
 * Declares the Retrofit endpoints for phone-and-password accounts. Every call is a form-encoded
 * POST whose Kotlin arguments become the named form fields. reg, login and forgetPwd all parse
 * their data into UserInfo inside CommonResp. reg and forgetPwd both carry a verCode field,
 * whereas login sends only phone and password.
 */
package com.like.begindrive.retrofit.service

import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.resp.auth.UserInfo
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Retrofit builds the implementation from these annotations. A returned Call sends nothing until
 * it is executed or enqueued, and each Call can run only once.
 */
interface AuthService {
    /*
    * 验证码：需要注意验证码类型：注册验证码和重置密码验证码
     */
    @POST("api/user/sendVerCode")
    @FormUrlEncoded
    fun sendVerCode(
        @Field("phone") phone: String,
        @Field("type") type: Int
    ): Call<CommonResp<Map<String, String>>>

    /*
    * 注册
     */
    @POST("api/user/regist")
    @FormUrlEncoded
    fun reg(
        @Field("deviceid") deviceId: String,
        @Field("devicetype") deviceType: String,
        @Field("password") password: String,
        @Field("verCode") verCode: String,
        @Field("phone") phone: String
    ): Call<CommonResp<UserInfo>>

    /*
    * 登录
     */
    @POST("api/user/login")
    @FormUrlEncoded
    fun login(
        @Field("phone") phone: String,
        @Field("password") password: String
    ): Call<CommonResp<UserInfo>>

    /*
 忘记密码
  */
    @POST("api/user/forgetpassowrd")
    @FormUrlEncoded
    fun forgetPwd(
        @Field("phone") phone: String,
        @Field("password") password: String,
        @Field("verCode") verCode: String
    ): Call<CommonResp<UserInfo>>
}
