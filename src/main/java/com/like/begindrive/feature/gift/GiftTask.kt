/*
 * Per-user task progress; setupView reads its flags (1 = done), orderImg and giftId.
 */
package com.like.begindrive.feature.gift

data class GiftTask(
        var createTime: String,
        var giftId: Int,
        var giftStatus: Int,
        var id: Int,
        var isFinishexam: Int,
        var isFinishpaper: Int,
        var orderImg: String,
        var userid: Int
)
