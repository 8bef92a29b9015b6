/*
 * Declares the car-store endpoints, all POSTs returning CommonResp, with every method
 * form-encoded. Calls that only report an outcome declare Any as their data type, so no model is
 * bound to the reply. Car lists from the special, search and id-based calls share the CarInfo
 * element type. Ids are Ints in most calls but Strings in searchCarList, where every filter is a
 * required String.
 */
package com.like.begindrive.retrofit.service

import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.resp.store.Assistant
import com.like.begindrive.retrofit.resp.store.Brand
import com.like.begindrive.retrofit.resp.store.BusinessDetail
import com.like.begindrive.retrofit.resp.store.CarDetail
import com.like.begindrive.retrofit.resp.store.CarInfo
import com.like.begindrive.retrofit.resp.store.CarType
import com.like.begindrive.retrofit.resp.store.StoreAd
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface StoreService {

    /*
    * 获取广告信息
     */
    @POST("api/car/alertAd")
    @FormUrlEncoded
    fun getAd(
        @Field("userid") userId: Int
    ): Call<CommonResp<StoreAd>>

    /**
     * It is paged by page and limit, in that order, and returns the same CarInfo element type as
     * searchCarList.
     */
    @POST("api/car/carSpecialList")
    @FormUrlEncoded
    fun getSpecialList(
        @Field("type") type: Int,
        @Field("page") page: Int,
        @Field("limit") limit: Int
    ): Call<CommonResp<List<CarInfo>>>

    /**
     * Every filter is a non-null String, and Retrofit writes a field for each non-null value, so
     * all seventeen filters are always posted, even when empty. Ranges go as Min/Max string pairs,
     * and only page and limit are integers.
     */
    @POST("api/car/carSearchList")
    @FormUrlEncoded
    fun searchCarList(
        @Field("ageMax") ageMax: String,
        @Field("ageMin") ageMin: String,
        @Field("autoType") autoType: String,
        @Field("brandid") brandId: String,
        @Field("color") color: String,
        @Field("displacementMax") displacementMax: String,
        @Field("displacementMin") displacementMin: String,
        @Field("keyword") keyword: String,
        @Field("location") location: String,
        @Field("mileMax") mileMax: String,
        @Field("mileMin") mileMin: String,
        @Field("priceMax") priceMax: String,
        @Field("priceMin") priceMin: String,
        @Field("sizeType") sizeType: String,
        @Field("sort") sort: String,
        @Field("source") source: String,
        @Field("typeid") typeId: String,
        @Field("page") page: Int,
        @Field("limit") limit: Int
    ): Call<CommonResp<List<CarInfo>>>

    /**
     * Looks up one car by carid. stat is also an Int and is sent as its decimal text.
     */
    @FormUrlEncoded
    @POST("api/car/carDetail")
    fun getCarDetail(@Field("carid") carId: Int, @Field("stat") stat: Int): Call<CommonResp<CarDetail>>

    /**
     * Fetches a dealer by the field id. askPrice and giveCoin name the dealer with businessid
     * instead.
     */
    @FormUrlEncoded
    @POST("api/car/businessDetail")
    fun getBusinessDetail(@Field("id") id: Int): Call<CommonResp<BusinessDetail>>

    /**
     * Sends the dealer, car, phone and user together in one form. Its reply data is left untyped
     * as Any.
     */
    @FormUrlEncoded
    @POST("api/car/sendSms")
    fun askPrice(
        @Field("businessid") businessId: Int,
        @Field("carid") carId: Int,
        @Field("phone") phone: String,
        @Field("userid") userId: Int
    ): Call<CommonResp<Any>>

    /**
     * num goes as a String rather than an Int, so the caller supplies its text form. The reply
     * data is untyped Any.
     */
    @FormUrlEncoded
    @POST("api/car/sendCoin")
    fun giveCoin(
        @Field("businessid") businessId: Int,
        @Field("num") num: String,
        @Field("userid") userId: Int
    ): Call<CommonResp<Any>>

    /**
     * Takes only an id and returns untyped data. It posts to statAlertAd, beside the alertAd path
     * used by getAd.
     */
    @FormUrlEncoded
    @POST("api/car/statAlertAd")
    fun statAlertAd(@Field("id") id: Int): Call<CommonResp<Any>>

    @FormUrlEncoded
    @POST("api/car/carBrandList")
    fun getBrandList(@Field("type") type: Int): Call<CommonResp<List<Brand>>>

    /**
     * brandid is an Int here but a String in searchCarList. A numeric id reaches the server as the
     * same decimal text either way.
     */
    @FormUrlEncoded
    @POST("api/car/carTypeList")
    fun getCarTypeList(@Field("brandid") brandId: Int): Call<CommonResp<List<CarType>>>

    /*
    * 获取车辆列表（根据车辆id列表）
     */
    @FormUrlEncoded
    @POST("api/car/carListByIds")
    fun getCarListByIds(@Field("ids") ids: String): Call<CommonResp<List<CarInfo>>>

    /**
     * date is sent as already-formatted text, and type is a plain integer code. The meeting place goes as
     * address, lat and lon, as findSchool sends a place.
     */
    @FormUrlEncoded
    @POST("api/car/addAssistantOrder")
    fun appointment(
        @Field("userid") userId: Int,
        @Field("assistantId") assistantId: Int,
        @Field("date") date: String,
        @Field("type") type: Int,
        @Field("address") address: String,
        @Field("lat") lat: Double,
        @Field("lon") lon: Double
    ): Call<CommonResp<Any>>

    /**
     * The random string is the only field sent, and the reply is a list of Assistant.
     */
    @POST("api/car/assistantList")
    @FormUrlEncoded
    fun getAssistantList(@Field("random") random: String): Call<CommonResp<List<Assistant>>>

    /**
     * price goes as a String, like the price filters of searchCarList, and the reply data is
     * untyped Any.
     */
    @FormUrlEncoded
    @POST("api/car/addIntention")
    fun commitWantBuy(
        @Field("price") price: String,
        @Field("remark") remark: String,
        @Field("title") title: String,
        @Field("userid") userId: Int
    ): Call<CommonResp<Any>>
}
