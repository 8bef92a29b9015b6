package com.like.begindrive.retrofit.resp.exam

/**
 * @Describe 专项信息
 */
data class Special(
    /**
     * 科目1 car-1 car-4 car-14 car-134
     * 科目4 car-kszx car-xgsz car-myjn car-sxzk
     */
    var categoryid: String,
    /**
     * 内容
     */
    var content: String,
    /**
     * 专项id
     */
    var id: Int,
    /**
     * 已完成数量
     */
    var count: Int,
    /**
     * 标题
     */
    var title: String
)
