package com.like.begindrive.retrofit.resp.app

/**
 * APP信息
 */
data class UpdateInfo(
    var appsize: String,
    var apptype: String,
    var appversion: String,
    var fileid: String,
    var updatemsg: String,
    var updatetime: String
)
