/*
 * Draws the numbered index of questions. Each cell shows its 1-based position, is coloured by the
 * question's answer status, and is marked selected when it is the current question. setCurrentItem
 * redraws the whole list only when the current index really changes.
 */
package com.like.begindrive.feature.answer

import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.like.begindrive.R
import com.like.begindrive.entity.QuestionDetail

class SubjectIndexAdapter(data: MutableList<QuestionDetail>) : BaseQuickAdapter<QuestionDetail, BaseViewHolder>(R.layout.item_subject_index, data) {

    /**
     * Index of the highlighted cell, compared with each holder's layout position.
     */
    private var currentItem = 0

    fun setCurrentItem(currentItem: Int) {
        if (this.currentItem == currentItem) return
        this.currentItem = currentItem
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: QuestionDetail) {
        val position = holder.layoutPosition
        // The label is 1-based, so position 0 shows "1".
        holder.setText(R.id.tvSubjectIndex, (position + 1).toString())

        val llIndex = holder.getView<LinearLayout>(R.id.llIndex)
        val tvSubjectIndex = holder.getView<TextView>(R.id.tvSubjectIndex)
        // Status 0 draws the plain grey cell, 1 the correct style and -1 the error style.
        // QuestionAnswerAdapter sets 1 or -1 on confirm, and any other value changes neither the
        // background nor the text colour.
        when (item.questionExtra.answerStatus) {
            0 -> {
                llIndex.setBackgroundResource(R.drawable.bg_answer_option)
                tvSubjectIndex.setTextColor(ColorUtils.string2Int("#999999"))
            }
            1 -> {
                llIndex.setBackgroundResource(R.drawable.bg_answer_option_correct)
                tvSubjectIndex.setTextColor(ColorUtils.string2Int("#20acf4"))
            }
            -1 -> {
                llIndex.setBackgroundResource(R.drawable.bg_answer_option_error)
                tvSubjectIndex.setTextColor(ColorUtils.string2Int("#ff4d4c"))
            }
        }

        llIndex.isSelected = position == currentItem
    }
}
