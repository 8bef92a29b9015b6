/*
 * Holds one assistant's id, experience, image, phone and title, all mutable.
 */
package com.like.begindrive.retrofit.resp.store

data class Assistant(
    var id: Int,
    var experience: String,
    var img: String,
    var phone: String,
    var title: String
)
