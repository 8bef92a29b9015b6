/*
 * Holds one content record with title, subtitle, content, image, category, label, creation time
 * and an Int isShow.
 */
package com.like.begindrive.retrofit.resp.exam

data class CivilizedData(
    var content: String,
    var createTime: String,
    var id: String,
    var imageurl: String,
    var isShow: Int,
    var mcategoryid: String,
    var mlabel: String,
    var subtitle: String,
    var title: String
)
