/*
 * Mutable data class whose equality and copy cover all eight constructor fields.
 */
package com.like.begindrive.retrofit.resp.user

data class WalletPoint(
    var createTime: String,
    var foreignId: Int,
    var id: Int,
    var info: String,
    var jifenName: String,
    var jifenType: Int,
    var jifenValue: Int,
    var userId: Int
)
