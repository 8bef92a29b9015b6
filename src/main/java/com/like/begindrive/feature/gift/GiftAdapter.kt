/*
 * Shows gifts in a grid and keeps one selected id, where 0 means none. The activity can set the id
 * and lock selection through setGiftId; when unlocked, tapping a row makes it the selection. Each
 * change redraws every row, so at most one indicator shows, on the row whose id matches.
 */
package com.like.begindrive.feature.gift

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.like.begindrive.R
import com.like.begindrive.core.ImageShowHelper

class GiftAdapter constructor(data: MutableList<Gift>?) : BaseQuickAdapter<Gift, BaseViewHolder>(R.layout.item_gift, data) {
    private var currentGiftId = 0
    private var isGiftSelectable = true

    fun setGiftId(giftId: Int, isGiftSelectable: Boolean) {
        currentGiftId = giftId
        this.isGiftSelectable = isGiftSelectable
        // Redraws all rows so the indicator moves to the new id.
        notifyDataSetChanged()
    }

    fun getSelectedGiftId(): Int {
        return currentGiftId
    }

    override fun convert(holder: BaseViewHolder, item: Gift) {
        val ivGift = holder.getView<ImageView>(R.id.ivGift)
        ImageShowHelper.showOssPic(context, item.productImg, ivGift)

        holder.setText(R.id.tvName, item.productName)
                .setGone(R.id.ivIndicator, item.id != currentGiftId)

        holder.itemView.setOnClickListener {
            // While locked by setGiftId(..., false), taps are ignored and the selection stays
            // fixed.
            if (isGiftSelectable) {
                currentGiftId = item.id
                notifyDataSetChanged()
            }
        }
    }
}
