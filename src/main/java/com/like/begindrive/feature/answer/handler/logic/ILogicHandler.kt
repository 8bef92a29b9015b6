/*
 * Defines what each answer mode supplies to AnswerActivity: loading banners and paged questions,
 * reacting to option clicks, next and submit actions, and starting, pausing, resuming and stopping
 * a countdown. Load results come back through LogicCallback rather than as return values.
 * LogicHandlerFactory picks the implementation by the mode strings held in the companion object.
 */
package com.like.begindrive.feature.answer.handler.logic

import com.like.begindrive.entity.AnswerOption
import com.like.begindrive.entity.PaginationResult
import com.like.begindrive.entity.QuestionDetail
import com.like.begindrive.feature.answer.AnswerActivity
import com.like.begindrive.feature.answer.AnswerOptionAdapter
import com.like.begindrive.retrofit.resp.exam.Banner
import com.like.begindrive.widget.count.CountDownTimer

interface ILogicHandler {
    fun initData(answerActivity: AnswerActivity)
    fun getBannerList(callback: LogicCallback<List<Banner>>)
    fun getQuestions(callback: LogicCallback<PaginationResult<QuestionDetail>>)
    fun postGetQuestions(questionDetailList: List<QuestionDetail>)

    fun setInitMode()
    fun stopCountdown()

    fun onSubjectCommit(questionDetail: QuestionDetail)
    fun onSubmit()
    fun onNext()
    fun onErrorNumCaled()
    fun pauseCountdown()
    fun resumeCountdown()
    fun onOptionClick(
        answerOption: AnswerOption,
        questionDetail: QuestionDetail,
        answerAdapter: AnswerOptionAdapter
    )

    fun onCountdownFinish()
    fun onCountdownPause()
    fun submit()

    fun startCountdown(listener: CountDownTimer.CountDownListener)

    /**
     * These are the mode values that LogicHandlerFactory.getHandler matches to pick a handler.
     */
    companion object {
        const val PRACTICE_ORDER = "practice_order"
        const val PRACTICE_RANDOM = "practice_random"
        const val SPECIAL_500 = "special_500"
        const val EXAM_REAL = "exam_real"
        const val EXAM_MOCK = "exam_mock"
        const val PRACTICE_IDS = "practice_ids"
        const val PRACTICE_SKILL = "practice_skill"
    }
}
