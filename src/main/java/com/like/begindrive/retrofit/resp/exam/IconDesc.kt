package com.like.begindrive.retrofit.resp.exam

//icon解释
data class IconDesc(
    var id: Int,
    var content: String,
    var imageUrl: String,
    var title: String
)
