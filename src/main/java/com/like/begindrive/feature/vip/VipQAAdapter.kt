/*
 * Fills item_qa rows with the question and answer of a QA item.
 */
package com.like.begindrive.feature.vip

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.like.begindrive.R

class VipQAAdapter(data: MutableList<QA>?) :
    BaseQuickAdapter<QA, BaseViewHolder>(R.layout.item_qa, data) {
    override fun convert(holder: BaseViewHolder, item: QA) {
        // The divider is hidden only on the last row: with three items, position 2 equals size
        // minus one.
        holder.setText(R.id.tvQuestion, item.question)
            .setText(R.id.tvAnswer, item.answer)
            .setGone(R.id.divider, holder.layoutPosition == data.size - 1)
    }

}
