/*
 * Holds the practice-mode behaviour shared by the Ids, Order and Random handlers. initData stores
 * the activity and reads car type and subject from its intent, and it must run first because
 * answerActivity is lateinit. Choosing an option grades the question, marks its status and posts a
 * commit event. A correct commit later moves the question banner on by one. The loading, submit
 * and countdown hooks do nothing here.
 */
package com.like.begindrive.feature.answer.handler.logic.practice

import com.blankj.utilcode.util.ThreadUtils
import com.like.begindrive.R
import com.like.begindrive.core.CommonEvent
import com.like.begindrive.entity.AnswerOption
import com.like.begindrive.entity.ExamQuestionHandler
import com.like.begindrive.entity.PaginationResult
import com.like.begindrive.entity.QuestionDetail
import com.like.begindrive.feature.answer.AnswerActivity
import com.like.begindrive.feature.answer.AnswerOptionAdapter
import com.like.begindrive.feature.answer.handler.logic.ILogicHandler
import com.like.begindrive.feature.answer.handler.logic.LogicCallback
import com.like.begindrive.widget.count.CountDownTimer
import com.youth.banner.Banner
import org.greenrobot.eventbus.EventBus

/**
 * 练习模式-逻辑处理
 */
open class BasePracticeLogicHandler : ILogicHandler {
    protected lateinit var answerActivity: AnswerActivity

    protected var carType = "car"
    protected var subject = 1

    override fun initData(answerActivity: AnswerActivity) {
        this.answerActivity = answerActivity
        // A missing extra falls back to "car" and subject 1, so the queries always have values to
        // filter on.
        carType = answerActivity.intent.getStringExtra("extra_car_type") ?: "car"
        subject = answerActivity.intent.getIntExtra("extra_subject", 1)
    }

    /**
     * Resets each question to unanswered (empty answer, status 0) in memory; nothing is saved
     * here.
     */
    protected fun clearAnswerStatus(questionDetailList: List<QuestionDetail>) {
        questionDetailList.forEach { questionDetail ->
            questionDetail.questionExtra.answer = ""
            questionDetail.questionExtra.answerStatus = 0
        }
    }

    override fun getBannerList(callback: LogicCallback<List<com.like.begindrive.retrofit.resp.exam.Banner>>) {
    }

    override fun getQuestions(callback: LogicCallback<PaginationResult<QuestionDetail>>) {
    }

    override fun postGetQuestions(questionDetailList: List<QuestionDetail>) {
        answerActivity.onPageChange(0)
    }

    override fun setInitMode() {
        answerActivity.changeMode("answer")
    }

    override fun onOptionClick(answerOption: AnswerOption, questionDetail: QuestionDetail, answerAdapter: AnswerOptionAdapter) {
        questionDetail.answerRecord.answer = ExamQuestionHandler.INSTANCE.getAnswer(answerAdapter.data)
        // Correctness is plain string equality between the answer built from the adapter's current
        // option data and the stored answer.
        questionDetail.answerRecord.isCorrect = (questionDetail.answerRecord.answer == questionDetail.examQuestion.answer)

        questionDetail.questionExtra.answer = questionDetail.answerRecord.answer
        // Status 1 marks a correct answer and -1 a wrong one, while 0 means unanswered, as
        // clearAnswerStatus sets it.
        questionDetail.questionExtra.answerStatus = if (questionDetail.answerRecord.isCorrect) 1 else -1

        EventBus.getDefault().post(CommonEvent("onSubjectCommit", questionDetail))
    }

    override fun onSubjectCommit(questionDetail: QuestionDetail) {
        if (questionDetail.answerRecord.isCorrect) {
            // 答对后自动跳到下一题
            ThreadUtils.getMainHandler().postDelayed({
                answerActivity.findViewById<Banner<*, *>>(R.id.questionBanner)
                        .setCurrentItem(answerActivity.findViewById<Banner<*, *>>(R.id.questionBanner).currentItem + 1)
            }, 400)
        }
    }

    override fun onNext() {
    }

    override fun submit() {
    }

    override fun onSubmit() {
    }

    /**
     * Practice mode runs no timer, so these countdown hooks are empty.
     */
    override fun startCountdown(listener: CountDownTimer.CountDownListener) {
    }

    override fun pauseCountdown() {
    }

    override fun resumeCountdown() {
    }

    override fun stopCountdown() {
    }

    override fun onCountdownPause() {
    }

    override fun onCountdownFinish() {
    }

    override fun onErrorNumCaled() {
    }
}
