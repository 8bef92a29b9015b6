/*
 * Holds a brand's id, name, logo, initial, and isHot stored as Int.
 */
package com.like.begindrive.retrofit.resp.store

data class Brand(
    var id: Int,
    var initial: String,
    var isHot: Int,
    var logo: String,
    var name: String
)
