package com.like.begindrive.retrofit.resp.exam

//考试规则
data class ExamRule(
    val areacode: String,
    val carType: String,
    val course: String,
    val id: Int,
    val judgeScore: Int,
    val multiScore: Int,
    val passScore: Int,
    val questionCount: Int,
    val singleScore: Int,
    val time: Int,
    val totalScore: Int
)
