/*
 * Declares the account-side Retrofit endpoints for the signed-in user, each a POST whose reply is
 * a CommonResp. In most calls the user's numeric id travels as the form field userid, while coach
 * lookups and profile updates carry ids as strings (id, code, coachid). updateUserInfo sends
 * is_book as an Int and returns a UserInfo, as getUserInfo and updateInfoLogOut do. Many calls
 * declare only String data, so their reply binds no model. getWalletPoints takes limit before
 * page, so positional arguments must follow that order.
 */
package com.like.begindrive.retrofit.service

import com.like.begindrive.feature.gift.Gift
import com.like.begindrive.feature.gift.GiftTask
import com.like.begindrive.feature.settlement.Settlement
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.resp.auth.UserInfo
import com.like.begindrive.retrofit.resp.user.Coach
import com.like.begindrive.retrofit.resp.user.SignInRecord
import com.like.begindrive.retrofit.resp.user.WalletPoint
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * User, sign-in, gift and claim endpoints. takeGift posts to the bare relative path getnewgift,
 * without the api/user/ prefix the others use, so Retrofit resolves it directly against the base
 * URL. getGiftList sends no fields and so is not form-encoded. searchTask declares a nullable
 * GiftTask, so an empty task result must be handled. submitSettlement sends a password field
 * alongside the claim details.
 */
interface UserService {

    /*
    * 副驾学员签到
     */
    @POST("api/user/daka")
    @FormUrlEncoded
    fun signIn(
        @Field("userid") userId: Int
    ): Call<CommonResp<String>>


    /*
    * 获取副驾学员信息
     */
    @POST("api/user/info")
    @FormUrlEncoded
    fun getUserInfo(
        @Field("userid") userId: Int
    ): Call<CommonResp<UserInfo>>

    /*
    * 绑定教练
     */
    @POST("api/user/searchCoachById")
    @FormUrlEncoded
    fun searchCoachById(
        @Field("id") id: String
    ): Call<CommonResp<Coach>>


    /**
     * Looks a coach up by code rather than by id. Both lookups send a single String field to
     * sibling paths and parse the same Coach type, so the caller handles either result the same
     * way.
     */
    @POST("api/user/searchCoachByCode")
    @FormUrlEncoded
    fun searchCoachByCode(
        @Field("code") code: String
    ): Call<CommonResp<Coach>>

    /*
    * 完善个人信息
     */
    @POST("api/user/updateInfo")
    @FormUrlEncoded
    fun updateUserInfo(
        @Field("address") address: String,
        @Field("coachid") coachId: String,
        @Field("idno") idNo: String,
        @Field("is_book") isBook: Int,
        @Field("userid") userId: Int,
        @Field("username") username: String
    ): Call<CommonResp<UserInfo>>

    /*
    * 修改手机号之后调用【app用户】的一个接口，通过修改过 phone、password 的 UserInfo
     */
    @POST("api/user/updateInfoLogOut")
    @FormUrlEncoded
    fun updateInfoLogOut(
        @Field("userid") userId: Int
    ): Call<CommonResp<UserInfo>>

    /*
    * 优质学员吸粉
     */
    @POST("api/user/findschool")
    @FormUrlEncoded
    fun findSchool(
        @Field("phone") phone: String,
        @Field("uname") username: String,
        @Field("address") address: String,
        @Field("lat") lat: Double,
        @Field("lon") lon: Double,
        @Field("cartype") carType: String
    ): Call<CommonResp<String>>

    /*
    * 意见反馈
     */
    @POST("api/user/finishPaper")
    @FormUrlEncoded
    fun finishPaper(
        @Field("userid") userId: Int,
    ): Call<CommonResp<String>>

    /*
    * 提交理赔资料图片名字
    * */
    @POST("api/user/uploadK4Img")
    @FormUrlEncoded
    fun finishUploadImage(@Field("imageName") imageName: String, @Field("userid") userId: Int): Call<CommonResp<String>>

    /*
    * 获取签到日期
     */
    @POST("api/user/searchDakaList")
    @FormUrlEncoded
    fun getSignInRecords(
        @Field("userid") userId: Int,
    ): Call<CommonResp<SignInRecord>>

    /*
    * 查询今日任务
     */

    @POST("api/user/searchTask")
    @FormUrlEncoded
    fun searchTask(
        @Field("userid") userId: Int,
    ): Call<CommonResp<GiftTask?>>

    /*
    * 线下订单列表
     */
    @POST("api/user/searchSecure")
    @FormUrlEncoded
    fun getSettlementList(
        @Field("cartype") carType: String,
        @Field("userid") userId: Int,
    ): Call<CommonResp<List<Settlement>>>

    /*
    * 新手大礼包列表
     */
    @POST("api/user/getnewGiftList")
    fun getGiftList(): Call<CommonResp<List<Gift>>>

    /*
    * 领取礼包
     */
    @POST("getnewgift")
    @FormUrlEncoded
    fun takeGift(
        @Field("giftid") giftId: Int,
        @Field("userid") userId: Int,
    ): Call<CommonResp<String>>

    /*
    * 申请理赔
     */
    @POST("api/user/submitSecure")
    @FormUrlEncoded
    fun submitSettlement(
        @Field("aliaccount") aliAccount: String,
        @Field("cartype") carType: String,
        @Field("city") city: String,
        @Field("course") course: String,
        @Field("idno") idNo: String,
        @Field("mobile") mobile: String,
        @Field("password") password: String,
        @Field("userid") userId: Int,
        @Field("username") username: String,
    ): Call<CommonResp<String>>

    /*
    * 查询公益积分记录
     */
    @POST("api/user/selectMyPoints")
    @FormUrlEncoded
    fun getWalletPoints(
        @Field("limit") limit: Int,
        @Field("page") page: Int,
        @Field("userid") userId: Int,
    ): Call<CommonResp<List<WalletPoint>>>
}
