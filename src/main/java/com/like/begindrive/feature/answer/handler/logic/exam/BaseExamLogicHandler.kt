/*
 * Runs a timed driving exam for AnswerActivity, so initData must come first: it stores the
 * activity and reads the exam rule, subject, car type and unExam flag from the intent.
 * getQuestions asks the exam service for question ids, then loads the matching details from the
 * local database in the background and clears their stored answers before handing them on. The
 * countdown methods wrap the activity's shared timer. Error counts and timer events open the
 * submit dialog, and submit sends the correct and wrong id lists with the start and end times.
 * Subclasses supply the option-click and navigation hooks, which do nothing here.
 */
package com.like.begindrive.feature.answer.handler.logic.exam

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.like.begindrive.core.ModalUtils
import com.like.begindrive.entity.AnswerOption
import com.like.begindrive.entity.PaginationResult
import com.like.begindrive.entity.QuestionDetail
import com.like.begindrive.entity.dao.ExamQuestionDao
import com.like.begindrive.entity.dao.QuestionExtraDao
import com.like.begindrive.feature.answer.AnswerActivity
import com.like.begindrive.feature.answer.AnswerOptionAdapter
import com.like.begindrive.feature.answer.handler.logic.ILogicHandler
import com.like.begindrive.feature.answer.handler.logic.LogicCallback
import com.like.begindrive.retrofit.CommonCallback
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.resp.exam.Banner
import com.like.begindrive.retrofit.resp.exam.ExamRule
import com.like.begindrive.retrofit.resp.exam.SubmitResp
import com.like.begindrive.storage.sp.PropertiesHandler
import com.like.begindrive.storage.sp.UserHandler
import com.like.begindrive.widget.count.CountDownTimer
import retrofit2.Call
import java.util.ArrayList
import java.util.Date

/**
 * 模拟考试的Handler类，用于实现ILogicHandler中的一些功能。
 */
open class BaseExamLogicHandler : ILogicHandler {
    /**
     * Passed unchanged to mockExam; it is 0 when the intent has no extra_un_exam.
     */
    protected var unExam = 0
    protected var carType = "car"
    /**
     * Subject 1 maps to course kemu1 and any other value maps to kemu3; subject filters the local
     * query, and course goes to the server calls.
     */
    protected var subject = 1
    protected var course = "kemu1"
    protected lateinit var answerActivity: AnswerActivity
    protected lateinit var examRule: ExamRule
    /**
     * Replaced by each loaded question set; its size is the total from which the submit dialog
     * works out the unanswered count.
     */
    protected var questionDetailList: List<QuestionDetail> = ArrayList()
    /**
     * Formatted by TimeUtils.date2String when the countdown starts and when submit runs, then sent
     * with submitExam.
     */
    protected var startTime = ""
    protected var endTime = ""

    override fun initData(answerActivity: AnswerActivity) {
        this.answerActivity = answerActivity
        // Gson parses the rule from the JSON extra; passScore, singleScore and time drive the fail
        // check and the countdown.
        examRule = GsonUtils.fromJson<ExamRule>(answerActivity.intent.getStringExtra("extra_exam_rule"), ExamRule::class.java)

        subject = answerActivity.intent.getIntExtra("extra_subject", 1)
        course = if (subject == 1) "kemu1" else "kemu3"

        carType = answerActivity.intent.getStringExtra("extra_car_type") ?: "car"
        unExam = answerActivity.intent.getIntExtra("extra_un_exam", 0)
    }

    override fun getBannerList(callback: LogicCallback<List<Banner>>) {
    }

    override fun getQuestions(callback: LogicCallback<PaginationResult<QuestionDetail>>) {
        // Requires a logged-in user: ExamMockActivity sends a user without one to log in first.
        answerActivity.examService.mockExam(UserHandler.INSTANCE.getUserInfo()!!.id, unExam, course, carType, "android", PropertiesHandler.INSTANCE.getValue("app_version_code", 0))
                .enqueue(object : CommonCallback<List<String>>() {
                    override fun onRespSuccess(data: CommonResp<List<String>>) {
                        super.onRespSuccess(data)
                        // The server returns only question id strings; the full details come from
                        // the local database.
                        selectQuestionsByIds(data.data, callback)
                    }

                    override fun onRespFailure(data: CommonResp<List<String>>) {
                        callback.onFail()
                        super.onRespFailure(data)
                    }

                    override fun onFailure(call: Call<CommonResp<List<String>>>, t: Throwable) {
                        callback.onFail()
                        super.onFailure(call, t)
                    }

                    // Forwarded when the network call ends, whatever its outcome.
                    override fun onComplete() {
                        super.onComplete()
                        callback.onComplete()
                    }
                })
    }

    override fun setInitMode() {
        answerActivity.changeMode("answer")
    }

    override fun postGetQuestions(questionDetailList: List<QuestionDetail>) {
    }

    private fun selectQuestionsByIds(ids: List<String>, callback: LogicCallback<PaginationResult<QuestionDetail>>) {
        // Both builders match the same ids, car type and subject, so the question rows and their
        // extra rows cover the same set.
        val questionQB = answerActivity.questionService.examQuestionDao.queryBuilder().where(ExamQuestionDao.Properties.QuestionId.`in`(ids), ExamQuestionDao.Properties.CarType.eq(carType), ExamQuestionDao.Properties.Subject.eq(subject))
        val extraQB = answerActivity.questionService.questionExtraDao.queryBuilder().where(QuestionExtraDao.Properties.QuestionId.`in`(ids), QuestionExtraDao.Properties.CarType.eq(carType), QuestionExtraDao.Properties.Subject.eq(subject))
        // The query runs on a fixed pool of 10 threads; ThreadUtils delivers onSuccess, onFail and
        // onCancel on the main thread.
        ThreadUtils.executeByFixed(10, object : ThreadUtils.Task<PaginationResult<QuestionDetail>>() {
            override fun doInBackground(): PaginationResult<QuestionDetail>? {
                return answerActivity.questionService.getQuestionDetailList(questionQB, extraQB, -1, -1)
            }

            override fun onSuccess(result: PaginationResult<QuestionDetail>) {
                questionDetailList = result.list
                // No matching rows, for example ids absent locally for this car type, counts as a
                // failure, so the caller is not handed an empty exam.
                if (questionDetailList.isEmpty()) {
                    callback.onFail()
                    callback.onComplete()
                    return
                }
                // Clears earlier practice results kept in the extra records, so every question
                // starts with status 0 and no answer.
                for (detail in questionDetailList) {
                    detail.questionExtra.answerStatus = 0
                    detail.questionExtra.answer = ""
                }
                callback.onSuccess(result)
            }

            override fun onFail(t: Throwable) {
                callback.onFail()
                callback.onComplete()
            }

            override fun onCancel() {
                callback.onFail()
                callback.onComplete()
            }
        })
    }

    override fun onOptionClick(answerOption: AnswerOption, questionDetail: QuestionDetail, answerAdapter: AnswerOptionAdapter) {
    }

    override fun onSubjectCommit(questionDetail: QuestionDetail) {
    }

    override fun onNext() {
    }

    override fun onErrorNumCaled() {
        // Points that may be lost while still passing, for example passScore 90 gives 10; with
        // singleScore 1, 10 errors still pass (10 is not > 10) and the 11th opens the dialog.
        val unPassErrorNum = 100 - examRule.passScore
        if (answerActivity.errorNum * examRule.singleScore > unPassErrorNum) {
            showSubmitDlg()
            return
        }
        // Every question is answered; the 1L makes the sum a Long to compare with
        // totalQuestionNum.
        if (answerActivity.errorNum + answerActivity.correctNum * 1L == answerActivity.totalQuestionNum) {
            showSubmitDlg()
        }
    }

    override fun startCountdown(listener: CountDownTimer.CountDownListener) {
        startTime = TimeUtils.date2String(Date())
        // examRule.time is in seconds, so a time of 2700 gives 2,700,000 ms, ticking every second.
        answerActivity.timeCount = CountDownTimer(examRule.time * 1000L, 1000, listener)
        answerActivity.timeCount!!.start()
    }

    override fun pauseCountdown() {
        // Needs startCountdown to have run first; only stopCountdown tolerates a missing timer.
        answerActivity.timeCount!!.pause()
    }

    override fun stopCountdown() {
        if (answerActivity.timeCount != null) {
            answerActivity.timeCount!!.stop()
        }
    }

    override fun resumeCountdown() {
        answerActivity.timeCount!!.resume()
    }

    override fun onCountdownPause() {
        // Pausing the timer also brings up the submit dialog, which cannot be cancelled.
        showSubmitDlg()
    }

    override fun onCountdownFinish() {
        showSubmitDlg()
    }

    override fun onSubmit() {
        answerActivity.timeCount!!.pause()
    }

    override fun submit() {
        ModalUtils.INSTANCE.showLoading(answerActivity.supportFragmentManager)
        endTime = TimeUtils.date2String(Date())
        val allData = answerActivity.questionAnswerAdapter.getAllData()

        val correctSubjectIds = StringBuilder()
        val errorSubjectIds = StringBuilder()
        // Unanswered questions go into neither list; for example, 101 correct, 102 wrong and 103
        // blank give "101," and "102,", each id followed by a comma.
        for (detail in allData) {
            if (detail.answerRecord.isCorrect) {
                correctSubjectIds.append(detail.examQuestion.questionId).append(",")
            } else if (!StringUtils.isEmpty(detail.answerRecord.answer) && !detail.answerRecord.isCorrect) {
                errorSubjectIds.append(detail.examQuestion.questionId).append(",")
            }
        }

        answerActivity.examService.submitExam(UserHandler.INSTANCE.getUserInfo()!!.id, correctSubjectIds.toString(), errorSubjectIds.toString(), course, carType, startTime, endTime)
                .enqueue(object : CommonCallback<SubmitResp>() {
                    // Only a successful response closes the activity; otherwise the screen stays
                    // open, and onComplete still hides the loading view.
                    override fun onRespSuccess(data: CommonResp<SubmitResp>) {
                        super.onRespSuccess(data)
                        ModalUtils.INSTANCE.showToast("提交成功")
                        answerActivity.finish()
                    }

                    override fun onComplete() {
                        super.onComplete()
                        ModalUtils.INSTANCE.hideLoading()
                    }
                })
    }

    private fun showSubmitDlg() {
        answerActivity.submitDlg.setCancelable(false)
        // Unanswered count is total minus errors minus correct, for example 100 − 5 − 80 = 15.
        answerActivity.submitDlg.setupData(0, answerActivity.errorNum, questionDetailList.size - answerActivity.errorNum - answerActivity.correctNum, answerActivity.correctNum)
        // Shown once: a pause while it is open only refreshes its figures.
        if (!answerActivity.submitDlg.isAdded) answerActivity.submitDlg.show(answerActivity.supportFragmentManager, "submit_dlg")
    }

}
