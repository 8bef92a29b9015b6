/*
 * Groups fifteen mutable car properties in a data class, so the generated equals, hashCode and
 * copy compare and carry every one of them.
 */
package com.like.begindrive.retrofit.resp.store

data class CarView (
    var id: Int,
    var color: Int,
    var date: String,
    var dateDiff: String,
    var distance: Double,
    var imgs: String,
    var location: Int,
    var logo: String,
    var price: Double,
    var registDate: String,
    var remark: String,
    var sellTimes: Int,
    var serial: String,
    var source: Int,
    var title: String
)
