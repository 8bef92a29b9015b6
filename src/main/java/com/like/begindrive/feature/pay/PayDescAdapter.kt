/*
 * Binds each PayDesc onto an item_pay_desc row, setting its title, description and icon; the pay
 * screen creates it with null and later fills it through setNewInstance.
 */
package com.like.begindrive.feature.pay

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.like.begindrive.R

class PayDescAdapter(data: MutableList<PayDesc>?) : BaseQuickAdapter<PayDesc, BaseViewHolder>(R.layout.item_pay_desc, data) {
    override fun convert(holder: BaseViewHolder, item: PayDesc) {
        holder.setText(R.id.tvTitle, item.title)
            .setText(R.id.tvDesc, item.desc)
            .setImageResource(R.id.ivIcon, item.iconResId)
    }
}
