/*
 * Binds each Special into item_special, showing its title and its count in the form 已完成N题, so a
 * count of 12 shows 已完成12题.
 */
package com.like.begindrive.feature.special

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.like.begindrive.R
import com.like.begindrive.retrofit.resp.exam.Special

class SpecialAdapter(data: MutableList<Special>?) :
    BaseQuickAdapter<Special, BaseViewHolder>(R.layout.item_special, data) {

    override fun convert(holder: BaseViewHolder, item: Special) {
        holder.setText(R.id.tvTitle, item.title)
            .setText(R.id.tvNum, "已完成${item.count}题")
    }
}
