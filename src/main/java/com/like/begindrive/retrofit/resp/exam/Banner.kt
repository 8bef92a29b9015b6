/*
 * Holds one banner record's image, title, description, redirect type, redirect target and
 * restraint text.
 */
package com.like.begindrive.retrofit.resp.exam

data class Banner(
    val img: String,
    val moviedescript: String,
    val redirectType: Int,
    val redirectUrl: String,
    val restraint: String,
    val title: String
)
