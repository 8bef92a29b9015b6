/*
 * Renders each active filter as a chip showing its title. A car-series option with an empty typeId
 * shows an add control; every other option shows a delete control.
 */
package com.like.begindrive.feature.usedcar.carfilter

import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.like.begindrive.R

class FilterOptionAdapter(data: MutableList<FilterOption>?)  :
    BaseQuickAdapter<FilterOption, BaseViewHolder>(R.layout.item_filter_option, data){
    override fun convert(holder: BaseViewHolder, item: FilterOption) {
        holder.setText(R.id.tvValue, item.title)
            .setGone(R.id.rlAdd, !(item.type == FilterOption.TYPE_BRAND_SYSTEM && StringUtils.isEmpty(item.typeId)))
            .setGone(R.id.rlDelete, item.type == FilterOption.TYPE_BRAND_SYSTEM && StringUtils.isEmpty(item.typeId))
    }
}
