package com.like.begindrive.retrofit.resp.exam

//广告
data class ExamAd(
    var areaCode: String,
    var content: String,
    var createTime: String,
    var id: String,
    var img: String,
    var location: String,
    var redirectContent: String,
    var redirectType: String,
    var restraint: String,
    var sortOrder: String,
    var title: String
)
