/*
 * Mutable data class pairing an Int and a String time field for each of seven days with id,
 * userId, isContinue, weekday and year.
 */
package com.like.begindrive.retrofit.resp.user

data class SignInRecord(
    var friday: Int,
    var fridayTime: String,
    var id: Int,
    var isContinue: Int,
    var monday: Int,
    var mondayTime: String,
    var staurday: Int,
    var staurdayTime: String,
    var sunday: Int,
    var sundayTime: String,
    var thursday: Int,
    var thursdayTime: String,
    var tuesday: Int,
    var tuesdayTime: String,
    var userId: Int,
    var wednesday: Int,
    var wednesdayTime: String,
    var weekday: String,
    var year: String
)
