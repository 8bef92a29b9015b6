/*
 * Real-exam variant where tapping an option does not grade or advance. The empty commit hook means
 * no automatic paging. Answers are graded only when the user presses next. onNext reads the
 * current question's options from the adapter. If one is selected and no answer is recorded yet,
 * it grades and stores it as the mock variant does, refreshes the adapter, posts "onSubjectCommit"
 * and advances after 400 ms. Otherwise it advances at once.
 */
package com.like.begindrive.feature.answer.handler.logic.exam

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ThreadUtils
import com.like.begindrive.R
import com.like.begindrive.core.CommonEvent
import com.like.begindrive.entity.ExamQuestionHandler
import com.like.begindrive.entity.QuestionDetail
import com.youth.banner.Banner
import org.greenrobot.eventbus.EventBus

/**
 * 真实考试
 */
class RealExamLogicHandler private constructor() : BaseExamLogicHandler() {

    companion object {
        val INSTANCE = RealExamLogicHandler()
    }

    /**
     * Left empty so that the posted commit event never turns the page in this mode.
     */
    override fun onSubjectCommit(questionDetail: QuestionDetail) {
    }

    override fun onNext() {
        val answerOptions = answerActivity.questionAnswerAdapter.getAnswerOptions(answerActivity.currentQuestionItem)
        var hasSelected = false
        answerOptions?.forEach {
            if (it.isSelected) {
                hasSelected = true
                return@forEach
            }
        }

        val currentQuestionDetail = answerActivity.currentQuestionDetail

        // Grades only once: a question that already has a recorded answer keeps it, and moving on
        // again does not re-grade it.
        if (hasSelected && StringUtils.isEmpty(currentQuestionDetail.answerRecord.answer)) {// 已作答，未填写答案记录，先填写答案记录

            currentQuestionDetail.answerRecord.answer = ExamQuestionHandler.INSTANCE.getAnswer(answerOptions)
            currentQuestionDetail.answerRecord.isCorrect = currentQuestionDetail.answerRecord.answer == (currentQuestionDetail.examQuestion.answer)
            currentQuestionDetail.questionExtra.answer = currentQuestionDetail.answerRecord.answer
            currentQuestionDetail.questionExtra.answerStatus = if (currentQuestionDetail.answerRecord.isCorrect) 1 else -1

            // Redraws the options so the recorded result shows before the delayed page turn.
            answerActivity.questionAnswerAdapter.notifyDataSetChanged()

            EventBus.getDefault().post(CommonEvent("onSubjectCommit", currentQuestionDetail))

            ThreadUtils.getMainHandler().postDelayed({
                answerActivity.findViewById<Banner<*, *>>(R.id.questionBanner).setCurrentItem(answerActivity.findViewById<Banner<*, *>>(R.id.questionBanner).currentItem + 1)
            }, 400)
        } else {
            // Nothing selected, or already recorded: the question is skipped at once, and an
            // unanswered one counts in neither submit list.
            answerActivity.findViewById<Banner<*, *>>(R.id.questionBanner).setCurrentItem(answerActivity.findViewById<Banner<*, *>>(R.id.questionBanner).currentItem + 1)
        }
    }
}
