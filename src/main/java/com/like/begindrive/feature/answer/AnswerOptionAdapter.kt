/*
 * Binds each answer option to an item_answer row, showing its key and text and marking the key
 * view as selected when the option is chosen. Three flags, set together through setup, are passed
 * to AnswerUIHandler on every bind to decide whether correct, wrong or missed options are
 * highlighted. getSelectedOption returns the options currently flagged as selected.
 */
package com.like.begindrive.feature.answer

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.like.begindrive.R
import com.like.begindrive.entity.AnswerOption
import com.like.begindrive.feature.answer.handler.ui.AnswerUIHandler

class AnswerOptionAdapter(data: MutableList<AnswerOption>) :
    BaseQuickAdapter<AnswerOption, BaseViewHolder>(R.layout.item_answer, data) {

    private var isShowCorrect = false
    private var isShowError = false
    private var isShowMiss = false

    private val answerUIHandler = AnswerUIHandler.INSTANCE

    fun setup(
        isShowCorrect: Boolean,
        isShowError: Boolean,
        isShowMiss: Boolean,
    ) {
        this.isShowCorrect = isShowCorrect
        this.isShowError = isShowError
        this.isShowMiss = isShowMiss

        // Rows that are already bound only pick up the new flags when they are rebound, so the
        // whole list is redrawn here.
        notifyDataSetChanged()
    }

    fun getSelectedOption(): MutableList<AnswerOption> {
        return mutableListOf<AnswerOption>().apply {
            data.filter { it.isSelected }.forEach { item ->
                add(item)
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: AnswerOption) {
        holder.setText(R.id.tvOptionDesc, item.name)
            .setText(R.id.tvOptionName, item.key)
            .setGone(R.id.ivState, true)

        holder.getView<TextView>(R.id.tvOptionName)
            .isSelected = item.isSelected

        // Each call receives its own flag, and the calls are chained on the returned handler in
        // the order correct, error, miss.
        answerUIHandler.showCorrectOption(isShowCorrect, holder, item)
            .showErrorOption(isShowError, holder, item)
            .showMissOption(isShowMiss, holder, item)
    }

}
