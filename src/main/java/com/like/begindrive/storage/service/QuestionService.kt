/*
 * Joins exam questions with their stored extras into paged detail records, and saves answer
 * records and extras. The subject-and-car-type overload builds both greenDAO queries and hands
 * them to the query-builder overload. That overload pages and lists the questions, limits the
 * extras query to the listed question ids, then pairs each question with the extras that match it.
 * The total is read from the question query after paging has been applied to it.
 */
package com.like.begindrive.storage.service

import com.like.begindrive.core.Pagination
import com.like.begindrive.entity.AnswerRecord
import com.like.begindrive.entity.ExamQuestion
import com.like.begindrive.entity.PaginationResult
import com.like.begindrive.entity.QuestionDetail
import com.like.begindrive.entity.QuestionExtra
import com.like.begindrive.entity.dao.AnswerRecordDao
import com.like.begindrive.entity.dao.ExamQuestionDao
import com.like.begindrive.entity.dao.QuestionExtraDao
import java.util.Date
import org.greenrobot.greendao.query.QueryBuilder

class QuestionService(
    val examQuestionDao: ExamQuestionDao,
    val questionExtraDao: QuestionExtraDao,
    val answerRecordDao: AnswerRecordDao) {

    fun getQuestionDetailList(questionQB: QueryBuilder<ExamQuestion>, extraQB: QueryBuilder<QuestionExtra>, currentPage: Int, pageSize: Int): PaginationResult<QuestionDetail> {
        val paginationResult = PaginationResult<QuestionDetail>()
        // Paging applies only when both values are positive; a zero or negative page or size lists
        // every question the builder matches.
        if (currentPage > 0 && pageSize > 0) {
            val pagination = Pagination(currentPage, pageSize)
            questionQB.offset(pagination.offset).limit(pagination.limit)
        }
        // count() is called on the builder after offset and limit have been set on it.
        paginationResult.total = questionQB.count()

        val questionList = questionQB.list()

        val questionIdList = ArrayList<String>()
        for (item in questionList) {
            questionIdList.add(item.questionId)
        }

        // Extras are narrowed to the listed ids only when paging; unpaged, every extra that
        // extraQB matches is loaded and scanned.
        if (currentPage > 0 && pageSize > 0) {
            extraQB.where(QuestionExtraDao.Properties.QuestionId.`in`(questionIdList))
        }
        val extraList = extraQB.list()

        val resultList = ArrayList<QuestionDetail>()
        // Nested scan costs questions times extras comparisons, so an unpaged call over a large
        // subject grows quadratically.
        for (question in questionList) {
            var isExist = false
            for (extra in extraList) {
                // Matches require car type, subject and question id to agree. Two matching extras
                // add the same question twice.
                if (question.carType == extra.carType && question.subject == extra.subject && question.questionId == extra.questionId) {
                    resultList.add(QuestionDetail(question, extra))
                    isExist = true
                }
            }
            // A question without any matching extra is still returned, built without extra data.
            if (!isExist) {
                resultList.add(QuestionDetail(question))
            }
        }

        paginationResult.list = resultList

        return paginationResult
    }

    fun getQuestionDetailList(subject: Int, carType: String, currentPage: Int, pageSize: Int): PaginationResult<QuestionDetail> {
        val questionQB = examQuestionDao.queryBuilder()
                .where(ExamQuestionDao.Properties.Subject.eq(subject), ExamQuestionDao.Properties.CarType.eq(carType))
        val extraQB = questionExtraDao.queryBuilder()
                .where(QuestionExtraDao.Properties.Subject.eq(subject), QuestionExtraDao.Properties.CarType.eq(carType))
        return getQuestionDetailList(questionQB, extraQB, currentPage, pageSize)
    }

    fun saveAnswerRecord(answerRecord: AnswerRecord) {
        // Two separate Date() calls, so creation and update times may differ by a millisecond.
        answerRecord.createDate = Date()
        answerRecord.updateDate = Date()
        answerRecordDao.insert(answerRecord)
    }

    fun saveQuestionExtra(questionExtra: QuestionExtra) {
        // Replaces any existing extra row with the same key, so repeated saves overwrite rather
        // than duplicate.
        questionExtraDao.insertOrReplace(questionExtra)
    }

}
