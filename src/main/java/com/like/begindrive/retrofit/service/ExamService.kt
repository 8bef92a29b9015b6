/*
 * Declares the question-bank and exam Retrofit endpoints; each method returns an unsent Call whose
 * body is a CommonResp around the typed data. Requests that need input are form-encoded POSTs,
 * while the argument-free lists post empty bodies. Most question-bank requests are scoped by the
 * same pair of course and cartype strings. Paged methods take page and limit as integers, but the
 * parameter order differs: getCivilizedList and getExamRecord put limit first, while
 * getMemberAdList and search put page first, so positional calls must follow each signature. Sets
 * of question ids (rightids, wrongids, questionids) travel as one string field each, so the caller
 * passes them already combined.
 */
package com.like.begindrive.retrofit.service

import com.like.begindrive.feature.adoexam.Ado
import com.like.begindrive.feature.memberad.Ad
import com.like.begindrive.feature.search.SearchResultQuestion
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.resp.exam.Banner
import com.like.begindrive.retrofit.resp.exam.Chapter
import com.like.begindrive.retrofit.resp.exam.CivilizedResp
import com.like.begindrive.retrofit.resp.exam.ExamAd
import com.like.begindrive.retrofit.resp.exam.ExamRecord
import com.like.begindrive.retrofit.resp.exam.ExamRule
import com.like.begindrive.retrofit.resp.exam.IconCate
import com.like.begindrive.retrofit.resp.exam.IconDesc
import com.like.begindrive.retrofit.resp.exam.Special
import com.like.begindrive.retrofit.resp.exam.SpecialChapter
import com.like.begindrive.retrofit.resp.exam.SubmitResp
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ExamService {
    /*
    * 用户错题集、收藏数据上传
     */
    @POST("api/user/synDate")
    @FormUrlEncoded
    fun synData(
        @Field("cartype") carType: String,
        @Field("clcount1") clCount1: Int,
        @Field("clcount3") clCount3: Int,
        @Field("uecount") ueCount: Int,
        @Field("uecount3") ueCount3: Int,
        @Field("userid") userId: Int,
        @Field("wcount") wCount: Int,
        @Field("wcount3") wCount3: Int
    ): Call<CommonResp<String>>

    /*
    * 轮播图
     */
    @POST("api/exam/focusList")
    @FormUrlEncoded
    fun getBanner(@Field("categoryid") categoryId: Int): Call<CommonResp<List<Banner>>>

    /*
    * 文明车型类型
     */
    @POST("api/exam/wmcxCategory")
    @FormUrlEncoded
    fun getCivilizedCate(@Field("categoryid") categoryId: Int): Call<CommonResp<CivilizedResp>>

    /*
    * 文明车型列表
     */
    @POST("api/exam/wmcxList")
    @FormUrlEncoded
    fun getCivilizedList(
        @Field("limit") limit: Int,
        @Field("page") page: Int,
        @Field("subid") subId: String
    ): Call<CommonResp<CivilizedResp>>

    /*
    * 获取模拟考试科目名称
    * */
    @POST("api/exam_v2/mockExam")
    @FormUrlEncoded
    fun mockExam(
        @Field("userid") userId: Int,
        @Field("unexamed") unExam: Int,
        @Field("course") course: String,
        @Field("cartype") carType: String,
        @Field("apptype") appType: String,
        @Field("versionNum") versionNum: Int
    ): Call<CommonResp<List<String>>>

    /*
    * 机动车辅助广告
     */
    @POST("api/exam/memberAdList")
    @FormUrlEncoded
    fun getMemberAdList(@Field("page") page: Int, @Field("limit") limit: Int): Call<CommonResp<List<Ad>>>

    /*
    * 专项练习
     */
    @POST("api/exam/specialExam")
    @FormUrlEncoded
    fun getSpecialExam(
        @Field("course") course: String,
        @Field("cartype") carType: String
    ): Call<CommonResp<SpecialChapter>>

    /*
    * 密押考试
     */
    @POST("api/exam/secretExam")
    @FormUrlEncoded
    fun getSecretExam(
        @Field("course") course: String,
        @Field("cartype") carType: String
    ): Call<CommonResp<Special>>

    /**
     * It takes the same course and cartype fields as getSecretExam and parses into the same
     * Special type, but it posts under the exam_v2 path. getSpecialExam, with the same fields,
     * parses into SpecialChapter instead.
     */
    @POST("api/exam_v2/special500Exam")
    @FormUrlEncoded
    fun getSpecial500Exam(
        @Field("course") course: String,
        @Field("cartype") carType: String
    ): Call<CommonResp<Special>>

    /*
    * icon练习科目
     */
    @POST("api/exam/pcategoryLsit")
    fun getIconExamCateList(): Call<CommonResp<List<IconCate>>>

    /*
    * icon练习详情
     */
    @POST("api/exam/pdetailLsit")
    @FormUrlEncoded
    fun getIconExamList(@Field("id") id: Int): Call<CommonResp<List<IconDesc>>>

    /*
    * 考试记录统计
     */
    @POST("api/exam/searchExamRecord")
    @FormUrlEncoded
    fun getExamRecord(
        @Field("cartype") carType: String,
        @Field("course") course: String,
        @Field("limit") limit: Int,
        @Field("page") page: Int,
        @Field("userid") userId: Int
    ): Call<CommonResp<List<ExamRecord>>>

    /*
    * 考试规则
     */
    @POST("api/exam/examRule")
    @FormUrlEncoded
    fun getExamRule(
        @Field("course") course: String,
        @Field("cartype") carType: String
    ): Call<CommonResp<ExamRule>>

    /*
    * 提交考试
     */
    @POST("api/exam/submitExam")
    @FormUrlEncoded
    fun submitExam(
        @Field("userid") userId: Int,
        @Field("rightids") rightIds: String,
        @Field("wrongids") wrongIds: String,
        @Field("course") course: String,
        @Field("cartype") carType: String,
        @Field("starttime") startTime: String,
        @Field("endtime") endTime: String
    ): Call<CommonResp<SubmitResp>>

    /**
     * getVdoList and getAdoList both post empty bodies to different paths and parse into the same
     * List<Ado>. A caller that holds both lists cannot tell video entries from audio entries by
     * their Kotlin type alone.
     */
    @POST("api/exam/queryVideoList")
    fun getVdoList(): Call<CommonResp<List<Ado>>>

    /**
     * It has the same request shape as getVdoList and differs only in the path queryAudioList.
     */
    @POST("api/exam/queryAudioList")
    fun getAdoList(): Call<CommonResp<List<Ado>>>

    /*
    * 弹屏广告
    * */
    @POST("api/exam/queryDialogAd")
    @FormUrlEncoded
    fun getExamAd(@Field("devicetype") deviceType: String): Call<CommonResp<ExamAd?>>

    /*
    * 题库收藏列表
     */
    @POST("api/exam_v2/selectChapterList")
    @FormUrlEncoded
    fun getCollectErrorChapterList(
        @Field("questionids") questionIds: String,
        @Field("course") course: String,
        @Field("cartype") carType: String
    ): Call<CommonResp<List<Chapter>>>

    /*
    * 题库搜索
     */
    @POST("api/exam_v2/searchQuestion")
    @FormUrlEncoded
    fun search(
        @Field("keywords") keyword: String,
        @Field("course") course: String,
        @Field("cartype") carType: String,
        @Field("page") page: Int,
        @Field("limit") limit: Int
    ): Call<CommonResp<List<SearchResultQuestion>>>

    /*
    * 获取考试按月更新考题的信息
     */
    @POST("api/exam_v2/monthUpdate")
    @FormUrlEncoded
    fun getMonthUpdate(
        @Field("cartype") carType: String,
        @Field("course") course: String
    ): Call<CommonResp<List<String>>>
}
