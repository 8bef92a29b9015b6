/*
 * Carries one update response: app size, type and version, file id, question data, update message
 * and time, and ad strings, all non-null.
 */
package com.like.begindrive.retrofit.resp.common

data class UpdateData(
    var appsize: String,
    var apptype: String,
    var appversion: String,
    var fileid: String,
    var questionIds: String,
    var questionversion: Int,
    var updatemsg: String,
    var updatetime: String,
    var openactivy: Int,
    var androidCarTopAd: String,
    var androidIndexTopAd: String,
    var androidQuestionAd: String,
    var androidSpAd: String,
    var forceAd: String
)
