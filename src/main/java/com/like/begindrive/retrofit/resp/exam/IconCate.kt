package com.like.begindrive.retrofit.resp.exam

//图标分类
data class IconCate(
    var count: Int,
    var id: Int,
    var imageList: List<String>,
    var name: String
)
