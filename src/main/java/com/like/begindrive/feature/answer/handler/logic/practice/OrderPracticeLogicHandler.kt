/*
 * Practises questions in stored order. Questions for the activity's subject and car type load in
 * the background, and the loading modal is hidden on every outcome. The banner then resumes after
 * the last answered question. Each commit saves the answer record and the question extra through
 * the question service before a correct answer moves the banner on. Banners come from the remote
 * exam service.
 */
package com.like.begindrive.feature.answer.handler.logic.practice

import com.blankj.utilcode.util.ThreadUtils
import com.like.begindrive.R
import com.like.begindrive.core.ModalUtils
import com.like.begindrive.entity.PaginationResult
import com.like.begindrive.entity.QuestionDetail
import com.like.begindrive.feature.answer.handler.logic.LogicCallback
import com.like.begindrive.retrofit.CommonCallback
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.resp.exam.Banner
import com.like.begindrive.retrofit.service.ExamService

/**
 * 练习模式-顺序进行练习
 */
open class OrderPracticeLogicHandler : BasePracticeLogicHandler() {
    companion object {
        val INSTANCE = OrderPracticeLogicHandler()
    }

    /**
     * Created once for each handler instance, when it is constructed.
     */
    private val examService = RetrofitUtil.INSTANCE.getService(ExamService::class.java)

    override fun getBannerList(callback: LogicCallback<List<Banner>>) {
        super.getBannerList(callback)
        // Only the success callback passes the banner list on to the caller.
        examService.getBanner(4).enqueue(object : CommonCallback<List<Banner>>() {
            override fun onRespSuccess(data: CommonResp<List<Banner>>) {
                super.onRespSuccess(data)
                callback.onSuccess(data.data)
            }
        })
    }

    override fun getQuestions(callback: LogicCallback<PaginationResult<QuestionDetail>>) {
        super.getQuestions(callback)
        ThreadUtils.executeByFixed(10, object : ThreadUtils.Task<PaginationResult<QuestionDetail>>() {
            override fun doInBackground(): PaginationResult<QuestionDetail> {
                // Answer status is not cleared here, so postGetQuestions sees whatever status came
                // with the loaded questions.
                return answerActivity.questionService.getQuestionDetailList(subject, carType, -1, -1)
            }

            override fun onSuccess(result: PaginationResult<QuestionDetail>) {
                // The loading modal is hidden first on success, failure and cancel alike, before
                // the callback runs.
                ModalUtils.INSTANCE.hideLoading()

                if (result.list.isEmpty()) {
                    callback.onFail()
                    callback.onComplete()
                    return
                }
                callback.onSuccess(result)
                callback.onComplete()
            }

            override fun onFail(t: Throwable?) {
                ModalUtils.INSTANCE.hideLoading()
                callback.onFail()
                callback.onComplete()
            }

            override fun onCancel() {
                ModalUtils.INSTANCE.hideLoading()
                callback.onFail()
                callback.onComplete()
            }
        })
    }

    /**
     * Scans from the end for the last question whose status is not 0 (null counts as answered) and
     * opens the one after it. With 10 questions and index 4 answered last, index 5 opens. If index
     * 9 was answered, it stays on 9. If nothing is answered, the first page is reported as the
     * base handler reports it.
     */
    override fun postGetQuestions(questionDetailList: List<QuestionDetail>) {
        // 定位到最后一道已答题目的下一题
        for (i in (questionDetailList.size - 1) downTo 0) {
            val answerStatus = questionDetailList[i].questionExtra.answerStatus
            if (answerStatus == null || answerStatus != 0) {
                val index = if (i == questionDetailList.size - 1) {
                    i
                } else {
                    i + 1
                }
                // The jump is made without smooth scrolling, and onPageChange is then called with
                // the same index, as the base handler does with 0.
                answerActivity.findViewById<com.youth.banner.Banner<*, *>>(R.id.questionBanner).setCurrentItem(index, false)
                answerActivity.onPageChange(index)
                return
            }
        }
        super.postGetQuestions(questionDetailList)
    }

    override fun onSubjectCommit(questionDetail: QuestionDetail) {
        val answerRecord = questionDetail.answerRecord
        // Both records are saved whether the answer is right or wrong, before the delayed move is
        // scheduled.
        answerActivity.questionService.saveAnswerRecord(answerRecord)

        val questionExtra = questionDetail.questionExtra
        answerActivity.questionService.saveQuestionExtra(questionExtra)

        if (answerRecord.isCorrect) {
            // Same 400 ms advance as the base handler, repeated here instead of calling super.
            ThreadUtils.getMainHandler().postDelayed({
                answerActivity.findViewById<com.youth.banner.Banner<*, *>>(R.id.questionBanner)
                        .setCurrentItem(answerActivity.findViewById<com.youth.banner.Banner<*, *>>(R.id.questionBanner).currentItem + 1)
            }, 400)
        }
    }
}
