/*
 * Loads the practice questions whose ids are stored as a comma-separated string in SPUtils under
 * "extra_ids", limited to the activity's car type and subject. The query runs on a fixed pool of
 * 10 threads. The callback always gets onComplete after either onSuccess or onFail. Loaded
 * questions have their answer status cleared, so each session starts unanswered.
 */
package com.like.begindrive.feature.answer.handler.logic.practice

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ThreadUtils
import com.like.begindrive.entity.PaginationResult
import com.like.begindrive.entity.QuestionDetail
import com.like.begindrive.entity.dao.ExamQuestionDao
import com.like.begindrive.entity.dao.QuestionExtraDao
import com.like.begindrive.feature.answer.handler.logic.LogicCallback

/**
 * 练习模式-根据ids进行练习
 */
open class IdsPracticeLogicHandler : BasePracticeLogicHandler() {
    companion object {
        /**
         * Shared instance whose activity, car type and subject are replaced on each initData call.
         */
        val INSTANCE = IdsPracticeLogicHandler()
        const val EXTRA_IDS = "extra_ids"
    }

    override fun getQuestions(callback: LogicCallback<PaginationResult<QuestionDetail>>) {
        val examQuestionQB = answerActivity.questionService.examQuestionDao.queryBuilder().where(
                ExamQuestionDao.Properties.CarType.eq(carType),
                ExamQuestionDao.Properties.Subject.eq(subject)
        )

        val questionExtraQB = answerActivity.questionService.questionExtraDao.queryBuilder().where(
                QuestionExtraDao.Properties.CarType.eq(carType),
                QuestionExtraDao.Properties.Subject.eq(subject)

        )

        val idsString = SPUtils.getInstance().getString(EXTRA_IDS)
        // Spaces are removed before splitting, so "1, 2" gives ["1", "2"], and an empty string
        // gives one empty id, so the size is 1.
        val ids = idsString.replace(" ", "").split(",")
        // ids较多时不使用IN条件，改为查询后在内存中过滤
        if (ids.size <= 500) {
            // With 500 ids or fewer, both queries get an IN filter; with 800 ids neither does, and
            // the whole subject is loaded and filtered below.
            examQuestionQB.where(ExamQuestionDao.Properties.QuestionId.`in`(ids))
            questionExtraQB.where(QuestionExtraDao.Properties.QuestionId.`in`(ids))
        }

        ThreadUtils.executeByFixed(10, object : ThreadUtils.Task<PaginationResult<QuestionDetail>>() {
            override fun doInBackground(): PaginationResult<QuestionDetail> {
                return answerActivity.questionService.getQuestionDetailList(examQuestionQB, questionExtraQB, -1, -1)
            }

            override fun onSuccess(result: PaginationResult<QuestionDetail>) {
                val list = result.list
                // Loading no questions is reported as onFail followed by onComplete.
                if (list.isEmpty()) {
                    callback.onFail()
                    callback.onComplete()
                    return
                }

                if (ids.size > 500) {
                    val tempList = arrayListOf<QuestionDetail>()
                    list.forEach { questionDetail ->
                        if (questionDetail.examQuestion.questionId in ids) {
                            tempList.add(questionDetail)
                        }
                    }
                    result.total = tempList.size.toLong()
                    result.list = tempList
                }
                clearAnswerStatus(result.list)
                callback.onSuccess(result)
                callback.onComplete()
            }

            override fun onFail(t: Throwable?) {
                callback.onFail()
                callback.onComplete()
            }

            override fun onCancel() {
                callback.onFail()
                callback.onComplete()
            }
        })
    }
}
