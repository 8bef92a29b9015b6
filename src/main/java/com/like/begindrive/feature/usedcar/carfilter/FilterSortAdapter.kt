/*
 * Lists sort choices and marks the one whose sort code equals currentOption's, with a check icon
 * and a selected title. The divider is hidden under the last row.
 */
package com.like.begindrive.feature.usedcar.carfilter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.like.begindrive.R

/**
 * currentOption is read on each bind, so after it changes the rows must be rebound to move the
 * check.
 */
class FilterSortAdapter(data: MutableList<FilterOption>?, var currentOption: FilterOption) : BaseQuickAdapter<FilterOption, BaseViewHolder>(
    R.layout.item_filter_sort, data){
    override fun convert(holder: BaseViewHolder, item: FilterOption) {
        val position = holder.layoutPosition
        holder.setText(R.id.tvTitle, item.title)
            .setGone(R.id.ivSelect, !(currentOption.sort == item.sort))
            .setGone(R.id.divider, position == data.size -1)

        val tvTitle = holder.getView<TextView>(R.id.tvTitle)
        tvTitle.isSelected = currentOption.sort == item.sort
    }
}
