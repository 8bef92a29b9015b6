/*
 * Pairs an image with an Int redirect type and String redirect content.
 */
package com.like.begindrive.retrofit.resp.store

data class StoreAd (
    var id: Int,
    var img: String,
    var redirectContent: String,
    var redirectType: Int
)
