/*
 * Renders a mixed list of car types. Each CarType's item type chooses either a letter title row or
 * a car type row with its price.
 */
package com.like.begindrive.feature.usedcar.cartypelist

import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.like.begindrive.R
import com.like.begindrive.retrofit.resp.store.CarType

// Item types: 0 letter title, 1 car type
class CarTypeAdapter(data: MutableList<CarType>?) :
    BaseMultiItemQuickAdapter<CarType, BaseViewHolder>(data) {

    /**
     * Registered in init, so both layouts are known before the first bind.
     */
    init {
        addItemType(CarType.TYPE_TITLE, R.layout.item_brand_title)
        addItemType(CarType.TYPE_CAR_TYPE, R.layout.item_car_type)
    }

    override fun convert(holder: BaseViewHolder, item: CarType) {
        when (holder.itemViewType) {
            CarType.TYPE_TITLE -> {
                holder.setText(R.id.tvLetter, item.name)
            }
            // An empty price shows "暂无价格". Any other value gets the 万元 suffix, so "12.5" is
            // displayed as "12.5万元".
            CarType.TYPE_CAR_TYPE -> {
                holder.setText(R.id.tvCarType, item.name)
                        .setText(R.id.tvPrice, if (!StringUtils.isEmpty(item.price)) "${item.price}万元" else "暂无价格")
            }
        }
    }
}
