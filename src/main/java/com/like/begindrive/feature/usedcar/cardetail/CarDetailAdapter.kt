/*
 * Multi-type list adapter over CommonMultiItemEntity items: BaseMultiItemQuickAdapter picks a row
 * layout from each item's type, and convert branches on the holder's view type.
 */
package com.like.begindrive.feature.usedcar.cardetail

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.like.begindrive.R
import com.like.begindrive.entity.base.CommonMultiItemEntity

class CarDetailAdapter(data: MutableList<CommonMultiItemEntity>?) :
    BaseMultiItemQuickAdapter<CommonMultiItemEntity, BaseViewHolder>(data) {

    init {
        // 0: car info, 1: car image
        addItemType(0, R.layout.item_car_detail)
        addItemType(1, R.layout.item_car_img)
    }

    override fun convert(holder: BaseViewHolder, item: CommonMultiItemEntity) {
        // itemViewType holds the same type codes that init registers with addItemType.
        when (holder.itemViewType) {
            0 -> {

            }
            1 -> {

            }
        }

    }

}
