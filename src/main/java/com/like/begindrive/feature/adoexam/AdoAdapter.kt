/*
 * Shows a numbered list of audio rows, each with an icon picked by its key, and highlights the
 * single row at curPos in green with a speaker icon while curState is 1. Assigning curPos or
 * curState repaints every row, so the screen that owns this adapter drives the highlight just by
 * setting them. hasNext tells it whether a row follows the current one.
 */
package com.like.begindrive.feature.adoexam

import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.like.begindrive.R

class AdoAdapter(data: MutableList<Ado>?) : BaseQuickAdapter<Ado, BaseViewHolder>(R.layout.item_ado_exam, data) {

    /**
     * Maps an item's audioIcon key to a drawable; any key not listed here falls back to kaishi
     * when a row is bound.
     */
    private val iconMap = mapOf(
        "jiaoti" to R.drawable.jiaoti,
        "jieshu" to R.drawable.jieshu,
        "jingguang" to R.drawable.jinguang,
        "kaishi" to R.drawable.kaishi,
        "shikuodeng" to R.drawable.shikuodeng,
        "wudeng" to R.drawable.wudeng,
        "youzhuan" to R.drawable.youzhuan,
        "yuanguang" to R.drawable.yuanguang,
        "zuozhuan" to R.drawable.zuozhuan
    )
    /**
     * Index of the current row; like curState, every assignment repaints all rows, even when the
     * value is unchanged.
     */
    var curPos: Int = 0
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var curState: Int = 0   // 1 播放中，2 暂停，3 播放结束
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun convert(holder: BaseViewHolder, item: Ado) {
        val layoutPosition = holder.layoutPosition
        val tvName = holder.getView<TextView>(R.id.tvName)
        val tvIndex = holder.getView<TextView>(R.id.tvIndex)
        val ivIcon = holder.getView<ImageView>(R.id.ivIcon)
        val drawableResId = iconMap[item.audioIcon] ?: R.drawable.kaishi
        // The number shown is the list position plus one, so the third row reads "3".
        holder.setText(R.id.tvIndex, (layoutPosition + 1).toString())
            .setText(R.id.tvName, item.audioTitle)
            .setText(R.id.tvDesc, item.audioSubTitle)
            .setImageResource(R.id.ivIcon, drawableResId)

        // Views are recycled, so each branch sets colour and icon explicitly; otherwise a reused
        // view could keep the green of an earlier playing row. Paused, finished and idle rows look
        // the same as the others.
        if (layoutPosition == curPos) {
            if (curState == 1) {
                tvName.setTextColor(ColorUtils.string2Int("#00B560"))
                tvIndex.setTextColor(ColorUtils.string2Int("#00B560"))
                ivIcon.setImageResource(R.drawable.laba)
            } else {
                tvName.setTextColor(ColorUtils.string2Int("#333333"))
                tvIndex.setTextColor(ColorUtils.string2Int("#333333"))
                ivIcon.setImageResource(drawableResId)
            }
        } else {
            tvName.setTextColor(ColorUtils.string2Int("#333333"))
            tvIndex.setTextColor(ColorUtils.string2Int("#333333"))
            ivIcon.setImageResource(drawableResId)
        }
    }

    /**
     * With 5 rows, curPos 3 gives 4 < 5, true; curPos 4 gives 5 < 5, false.
     */
    fun hasNext(): Boolean {
        return curPos + 1 < this@AdoAdapter.data.size
    }
}
