/*
 * Mock-exam variant that grades each question as soon as an option is tapped and then moves on.
 * The answer is recorded and graded, then announced on the EventBus as "onSubjectCommit". When the
 * commit hook is called, it turns the question banner one page after a short delay.
 */
package com.like.begindrive.feature.answer.handler.logic.exam

import com.blankj.utilcode.util.ThreadUtils
import com.like.begindrive.R
import com.like.begindrive.core.CommonEvent
import com.like.begindrive.entity.AnswerOption
import com.like.begindrive.entity.ExamQuestionHandler
import com.like.begindrive.entity.QuestionDetail
import com.like.begindrive.feature.answer.AnswerOptionAdapter
import com.youth.banner.Banner
import org.greenrobot.eventbus.EventBus

/**
 * 模拟考试
 */
class MockExamLogicHandler private constructor() : BaseExamLogicHandler() {

    companion object {
        val INSTANCE = MockExamLogicHandler()
    }

    override fun onOptionClick(answerOption: AnswerOption, questionDetail: QuestionDetail, answerAdapter: AnswerOptionAdapter) {
        questionDetail.answerRecord.answer = ExamQuestionHandler.INSTANCE.getAnswer(answerAdapter.data)
        // The status mirrors the grade: 1 for correct and -1 for wrong, while the base class
        // resets it to 0.
        questionDetail.answerRecord.isCorrect = questionDetail.answerRecord.answer == (questionDetail.examQuestion.answer)
        questionDetail.questionExtra.answer = questionDetail.answerRecord.answer
        questionDetail.questionExtra.answerStatus = if (questionDetail.answerRecord.isCorrect) 1 else -1

        EventBus.getDefault().post(CommonEvent("onSubjectCommit", questionDetail))
    }

    override fun onSubjectCommit(questionDetail: QuestionDetail) {
        // The 400 ms delay leaves the graded options visible briefly before the banner advances
        // one page.
        ThreadUtils.getMainHandler().postDelayed({
            answerActivity.findViewById<Banner<*, *>>(R.id.questionBanner).setCurrentItem(answerActivity.findViewById<Banner<*, *>>(R.id.questionBanner).currentItem + 1)
        }, 400)
    }
}
