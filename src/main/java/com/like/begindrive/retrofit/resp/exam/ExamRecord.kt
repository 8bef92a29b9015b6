package com.like.begindrive.retrofit.resp.exam

//考试记录
data class ExamRecord(
    var carType: String,
    var course: String,
    var endTime: String,
    var id: String,
    var isPass: Int,
    var score: Int,
    var startTime: String,
    var userid: Int
)
