/*
 * Starts AnswerActivity with the extras it needs for either a practice session or an exam, adding
 * the current car type from CarTypeHandler in both cases. The private constructor and the
 * companion INSTANCE make it one shared object that callers reach through INSTANCE.
 */
package com.like.begindrive.feature.answer.handler

import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.like.begindrive.feature.answer.AnswerActivity
import com.like.begindrive.retrofit.resp.exam.ExamRule
import com.like.begindrive.storage.sp.CarTypeHandler

class NavigateHandler private constructor() {

    fun navigateToPractice(title: String, answerMode: String, subject: Int) {
        val bundle = Bundle()
        bundle.putString("extra_title", title)
        bundle.putString("extra_answer_mode", answerMode)
        bundle.putInt("extra_subject", subject)
        bundle.putString("extra_car_type", CarTypeHandler.INSTANCE.getCarType())
        ActivityUtils.startActivity(bundle, AnswerActivity::class.java)
    }

    /**
     * The exam rule goes into the bundle as a JSON string built with Gson, so the receiver must
     * parse it back into an ExamRule. Unlike practice, no title is sent, and the unExam count is
     * added.
     */
    fun navigateToExam(answerMode: String, subject: Int, unExam: Int, examRule: ExamRule) {
        val bundle = Bundle()
        bundle.putString("extra_answer_mode", answerMode)
        bundle.putString("extra_car_type", CarTypeHandler.INSTANCE.getCarType())
        bundle.putInt("extra_un_exam", unExam)
        bundle.putString("extra_exam_rule", GsonUtils.toJson(examRule))
        bundle.putInt("extra_subject", subject)
        ActivityUtils.startActivity(bundle, AnswerActivity::class.java)
    }

    companion object {
        val INSTANCE: NavigateHandler = NavigateHandler()
    }
}
