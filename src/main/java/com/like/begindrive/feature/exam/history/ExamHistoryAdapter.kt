/*
 * Binds each exam record to a row. It colours the dot and score at the 90-point mark, names the
 * course, and derives the time taken from the start and end time strings. LoadMoreModule gives the
 * activity its paging footer.
 */
package com.like.begindrive.feature.exam.history

import android.view.View

import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.like.begindrive.R
import com.like.begindrive.retrofit.resp.exam.ExamRecord

class ExamHistoryAdapter(data: MutableList<ExamRecord>?) :
    BaseQuickAdapter<ExamRecord, BaseViewHolder>(R.layout.item_exam_history, data), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: ExamRecord) {
        val dot = holder.getView<View>(R.id.dot)
        // Scores of 90 or more get the green dot and text colour, and anything lower, such as 89,
        // gets red.
        if (item.score >= 90) {
            dot.background = ResourceUtils.getDrawable(R.drawable.dot_green)
            holder.setTextColor(R.id.tvScore, ColorUtils.string2Int("#94E61A"))
        } else {
            dot.background = ResourceUtils.getDrawable(R.drawable.dot_red)
            holder.setTextColor(R.id.tvScore, ColorUtils.string2Int("#e93323"))
        }

        // Whole minutes between the two time strings, which TimeUtils parses with its default
        // format.
        val duration = TimeUtils.getTimeSpan(
            item.endTime, item.startTime,
            TimeConstants.MIN
        )
        // Seconds left over after the whole minutes: a span of 150 seconds gives 2 minutes and 150
        // - 2 * 60 = 30 seconds.
        val durationSec = TimeUtils.getTimeSpan(
            item.endTime, item.startTime,
            TimeConstants.SEC
        ) - duration * 60
        // Any course other than "kemu1" is labelled as the fourth subject.
        holder.setText(R.id.tvTitle, if (item.course == "kemu1") "科目一" else "科目四")
            .setText(R.id.tvDuration, "用时${duration}分${durationSec}秒")
            .setText(R.id.tvScore, "${item.score}分")
            .setText(R.id.tvTimeText, item.startTime)
    }
}
