/*
 * Posts the same path and categoryid field as ExamService.getCivilizedCate, so both interfaces
 * build an identical request with a CivilizedResp result.
 */
package com.like.begindrive.retrofit.service

import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.resp.exam.CivilizedResp
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface InfoService {
    @POST("api/exam/wmcxCategory")
    @FormUrlEncoded
    fun getCivilizedCate(@Field("categoryid") categoryId: Int): Call<CommonResp<CivilizedResp>>
}
