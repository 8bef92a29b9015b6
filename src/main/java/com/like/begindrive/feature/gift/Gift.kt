/*
 * One gift entry; GiftAdapter shows its image and name and matches it by id.
 */
package com.like.begindrive.feature.gift

data class Gift(
        val id: Int,
        var isDel: Int,
        var productImg: String,
        var productName: String,
        var productPrice: String
)
