/*
 * Binds each Settlement to an item_settlement row: its kemu picks the title text, and its
 * secureStatus sets the button's label and whether it is enabled.
 */
package com.like.begindrive.feature.settlement

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.like.begindrive.R

/**
 * 理赔数据适配者
 */
class SettlementAdapter(data: MutableList<Settlement>?) :
    BaseQuickAdapter<Settlement, BaseViewHolder>(R.layout.item_settlement, data) {
    override fun convert(holder: BaseViewHolder, item: Settlement) {
        // Kemu values other than these two set no title during this bind.
        when (item.kemu) {
            "kemu1" -> {
                holder.setText(R.id.tvKemu, "科目一保障神器")
            }
            "kemu3" -> {
                holder.setText(R.id.tvKemu, "科目四保障神器")
            }
        }

        // Only status 0 enables the button; 1 and 2 disable it with different labels, and any
        // other value leaves the button's state untouched.
        when (item.secureStatus) {
            0 -> {
                holder.setEnabled(R.id.btnSettlement, true)
                    .setText(R.id.btnSettlement, "理赔")
            }
            1 -> {
                holder.setEnabled(R.id.btnSettlement, false)
                    .setText(R.id.btnSettlement, "理赔中")
            }
            2 -> {
                holder.setEnabled(R.id.btnSettlement, false)
                    .setText(R.id.btnSettlement, "已理赔")
            }
        }
    }
}
