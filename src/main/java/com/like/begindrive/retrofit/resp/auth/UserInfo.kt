/*
 * Holds one user's account record as a mutable Kotlin data class, whose generated equals,
 * hashCode, toString and copy are built from every listed property.
 */
package com.like.begindrive.retrofit.resp.auth

/**
 * Every property is non-null and has no default, so each must be supplied at construction, and
 * because each is var, changing one alters the hashCode.
 */
data class UserInfo(
    var address: String,
    var bangTime: String,
    var coachId: String,
    var createTime: String,
    var deviceid: String,
    var devicetype: String,
    var email: String,
    var id: Int,
    var idno: String,
    var imgurl: String,
    var isBook: Int,
    var lastLogintime: String,
    var mobile: String,
    var money: Int,
    var password: String,
    var status: String,
    var username: String,
    var vip: Boolean,
    var videoVip: Boolean,
    var carK4Vip: Boolean,
    var vipEndtime: String,
    var vipPlus: Boolean,
    var ccodeurl: String,
    var busK1Vip: Boolean,
    var busK4Vip: Boolean,
    var motoK1Vip: Boolean,
    var motoK4Vip: Boolean,
    var truckK1Vip: Boolean,
    var truckK4Vip: Boolean,
)
