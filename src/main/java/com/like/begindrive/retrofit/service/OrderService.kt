/*
 * Declares the VIP pricing, payment and order-history endpoints, all form-encoded POSTs returning
 * CommonResp. Field names mix camelCase (deviceType, carType, idNum, productType) with lowercase
 * (userid, jifen), so each must match its annotation exactly. Both VIP payment calls send jifen as
 * a Boolean, which Retrofit's default conversion writes as the text true or false. videoVipPay,
 * vipPay and vipPayNew all return CommonData.
 */
package com.like.begindrive.retrofit.service

import com.like.begindrive.feature.order.Order
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.resp.common.CommonData
import com.like.begindrive.retrofit.resp.order.VipPrice
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface OrderService {

    /*
    * 积分支付或在线支付
     */
    @POST("api/order/androidExam3Pay")
    @FormUrlEncoded
    fun videoVipPay(
        @Field("platform") platform: Int,
        @Field("userid") userId: Int
    ): Call<CommonResp<CommonData>>

    /*
    * 支付价格
     */
    @POST("api/common/getPayPrice")
    @FormUrlEncoded
    fun getVipPrice(
        @Field("deviceType") clientType: String,
        @Field("carType") carType: String
    ): Call<CommonResp<VipPrice>>

    /*
    * 用户支付
     */
    @POST("api/order/androidVipPay")
    @FormUrlEncoded
    fun vipPay(
        @Field("jifen") jifen: Boolean,
        @Field("platform") platform: Int,
        @Field("type") type: Int,
        @Field("userid") userId: Int,
        @Field("name") name: String,
        @Field("idNum") idNum: String
    ): Call<CommonResp<CommonData>>

    /**
     * It sends the same fields as vipPay, except that the product goes as the string productType
     * instead of the integer type. It posts to androidVipPayNew.
     */
    @POST("api/order/androidVipPayNew")
    @FormUrlEncoded
    fun vipPayNew(
        @Field("jifen") jifen: Boolean,
        @Field("platform") platform: Int,
        @Field("productType") productType: String,
        @Field("userid") userId: Int,
        @Field("name") name: String,
        @Field("idNum") idNum: String
    ): Call<CommonResp<CommonData>>

    /*
    * 获取订单列表
     */
    @POST("api/order/vipOrder")
    @FormUrlEncoded
    fun getOrderList(@Field("userid") userId: Int): Call<CommonResp<List<Order>>>
}
