/*
 * Holds a business's id, name, address, phone, info, logo, integer vipLevel, and lat/lng as
 * strings.
 */
package com.like.begindrive.retrofit.resp.store

data class BusinessView(
    var id: Int,
    var address: String,
    var info: String,
    var lat: String,
    var lng: String,
    var logo: String,
    var name: String,
    var phone: String,
    var vipLevel: Int
)
