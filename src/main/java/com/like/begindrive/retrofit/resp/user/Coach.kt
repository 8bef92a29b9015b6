/*
 * Holds eight String properties in a mutable data class whose generated equality covers all eight.
 */
package com.like.begindrive.retrofit.resp.user

data class Coach(
    var ccode: String,
    var cname: String,
    var coachno: String,
    var codeimg: String,
    var createTime: String,
    var id: String,
    var password: String,
    var school: String
)
