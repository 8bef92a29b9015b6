/*
 * Binds each Statistics row to the item layout, filling in the label and both counts. The counts
 * go through toString, since passing an Int to setText would pick the string-resource overload
 * instead of showing the number.
 */
package com.like.begindrive.feature.sync

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.like.begindrive.R

class StatisticsAdapter(data: MutableList<Statistics>?)
    : BaseQuickAdapter<Statistics, BaseViewHolder>(R.layout.item_sync_statistics, data) {

    override fun convert(holder: BaseViewHolder, item: Statistics) {
        holder.setText(R.id.tvName, item.name)
                .setText(R.id.tvSubject1Num, item.subject1Count.toString())
                .setText(R.id.tvSubject4Num, item.subject4Count.toString())
    }

}
