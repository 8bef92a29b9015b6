/*
 * Resumes 500-case practice where the learner stopped. Each committed question's id is saved in
 * SharedPreferences under one key, overwriting the last one. After the questions load, the banner
 * pager jumps to the question after the saved id. Banner images come from the exam service, and
 * postGetQuestions uses the inherited answerActivity to reach the pager.
 */
package com.like.begindrive.feature.answer.handler.logic.practice

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.StringUtils
import com.like.begindrive.R
import com.like.begindrive.entity.QuestionDetail
import com.like.begindrive.feature.answer.handler.logic.LogicCallback
import com.like.begindrive.retrofit.CommonCallback
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.resp.exam.Banner
import com.like.begindrive.retrofit.service.ExamService

/**
 * 一些逻辑
 * 1. 如果是退出再进来，需要滚动到保存的题目的下一题
 * 2. 提交之后，需要记录当前id
 */
class Special500LogicHandler : IdsPracticeLogicHandler() {
    private val examService = RetrofitUtil.INSTANCE.getService(ExamService::class.java)

    companion object {
        // One key is shared by the write in onSubjectCommit and the read in postGetQuestions, so
        // only the latest committed id is kept.
        private const val KEY_500_LAST_ID = "500LastId"
        val INSTANCE = Special500LogicHandler()
    }

    override fun getBannerList(callback: LogicCallback<List<Banner>>) {
        super.getBannerList(callback)
        // Fetches banners with the argument 3 and passes the response's data to the callback; only
        // the success path is overridden here.
        examService.getBanner(3).enqueue(object : CommonCallback<List<Banner>>() {
            override fun onRespSuccess(data: CommonResp<List<Banner>>) {
                super.onRespSuccess(data)
                callback.onSuccess(data.data)
            }
        })
    }

    override fun postGetQuestions(questionDetailList: List<QuestionDetail>) {
        val id = SPUtils.getInstance().getString(KEY_500_LAST_ID, null)
        // With no saved id (nothing committed yet), the pager stays where it started.
        if (StringUtils.isEmpty(id)) return

        var index = -1
        for (i in questionDetailList.indices) {
            if (questionDetailList[i].examQuestion.questionId == id) {
                index = i
                break
            }
        }
        // If the saved id is not in this list, the position is left unchanged.
        if (index == -1) return

        // Moves one past the saved question but never past the end: a saved index of 4 in 10 items
        // gives 5, while a saved index of 9 stays at 9.
        val targetIndex = if (index == questionDetailList.size - 1) index else (index + 1)
        // Jumps without animation, then tells the activity the page changed, so it updates for
        // targetIndex.
        answerActivity.findViewById<com.youth.banner.Banner<*, *>>(R.id.questionBanner).setCurrentItem(targetIndex, false)
        answerActivity.onPageChange(targetIndex)
    }

    override fun onSubjectCommit(questionDetail: QuestionDetail) {
        super.onSubjectCommit(questionDetail)
        // Saves the id after the parent's commit handling runs.
        SPUtils.getInstance().put(KEY_500_LAST_ID, questionDetail.examQuestion.questionId)
    }
}
