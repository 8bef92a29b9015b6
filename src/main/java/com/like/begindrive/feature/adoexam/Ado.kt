package com.like.begindrive.feature.adoexam

/**
 * audioIcon picks the row icon in AdoAdapter; unknown values fall back to the kaishi drawable.
 */
data class Ado(
    val audioIcon: String,        // 音频图标
    val audioId: Int,             // 音频id
    val audioSubTitle: String,    // 音频简短描述
    val audioTitle: String,       // 音频标题
    val audioDetailTitle: String, // 音频详细描述
    val audioUrl: String,         // 音频url
    val createTime: String,       // 创建时间
    val lastTime: String,
    var remark: String,           // 备注
    var shareImageUrl: String,    // 分享图片
    var androidPrice: String,     // 安卓支持金额
    var classNo: String           // 课程id
)
