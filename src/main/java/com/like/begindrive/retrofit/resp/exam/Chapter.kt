/*
 * Holds one chapter record; every field is a var, so holders can change it.
 */
package com.like.begindrive.retrofit.resp.exam

data class Chapter(
    var chapter: Int,
    var count: Int,
    var id: Int,
    var ids: String,
    var title: String,
)
