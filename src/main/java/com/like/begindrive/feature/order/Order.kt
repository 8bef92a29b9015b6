/*
 * Holds one order's display fields; the adapter checks jiefen against zero.
 */
package com.like.begindrive.feature.order

data class Order(
    var code: String,
    var createTime: String,
    var id: String,
    var jiefen: Int,
    var orderdescript: String,
    var payPrice: String,
    var vipPrice: String
)
