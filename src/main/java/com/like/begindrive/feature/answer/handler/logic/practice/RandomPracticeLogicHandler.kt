/*
 * Loads every question for the activity's car type and subject in random order on a fixed pool of
 * 10 threads. An empty or failed load is reported as onFail followed by onComplete. Unlike the ids
 * handler, it keeps the loaded answer status. It inherits the base behaviour of opening page 0
 * after loading.
 */
package com.like.begindrive.feature.answer.handler.logic.practice

import com.blankj.utilcode.util.ThreadUtils
import com.like.begindrive.entity.PaginationResult
import com.like.begindrive.entity.QuestionDetail
import com.like.begindrive.entity.dao.ExamQuestionDao
import com.like.begindrive.entity.dao.QuestionExtraDao
import com.like.begindrive.feature.answer.handler.logic.LogicCallback

/**
 * 练习模式-随机进行练习
 */
class RandomPracticeLogicHandler private constructor() : BasePracticeLogicHandler() {
    companion object {
        val INSTANCE = RandomPracticeLogicHandler()
    }

    override fun getQuestions(callback: LogicCallback<PaginationResult<QuestionDetail>>) {
        // The base getQuestions is empty, so this call has no effect.
        super.getQuestions(callback)

        val examQuestionQB = answerActivity.questionService.examQuestionDao.queryBuilder().where(
                ExamQuestionDao.Properties.CarType.eq(carType),
                ExamQuestionDao.Properties.Subject.eq(subject)
        ).orderRaw("RANDOM()")
        val questionExtraQB = answerActivity.questionService.questionExtraDao.queryBuilder().where(
                QuestionExtraDao.Properties.CarType.eq(carType),
                QuestionExtraDao.Properties.Subject.eq(subject)
        )

        ThreadUtils.executeByFixed(10, object : ThreadUtils.Task<PaginationResult<QuestionDetail>>() {
            override fun doInBackground(): PaginationResult<QuestionDetail> {
                return answerActivity.questionService.getQuestionDetailList(examQuestionQB, questionExtraQB, -1, -1)
            }

            override fun onSuccess(result: PaginationResult<QuestionDetail>) {
                if (result.list.isEmpty()) {
                    callback.onFail()
                    callback.onComplete()
                    return
                }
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
