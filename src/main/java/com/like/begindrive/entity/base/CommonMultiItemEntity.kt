/*
 * Pairs an adapter item type with an untyped data payload.
 */
package com.like.begindrive.entity.base

import com.chad.library.adapter.base.entity.MultiItemEntity

data class CommonMultiItemEntity(
    override var itemType: Int,
    var data: Any
) : MultiItemEntity
