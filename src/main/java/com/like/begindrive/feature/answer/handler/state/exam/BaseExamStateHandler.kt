/*
 * Default exam-screen rules. The collect button, bottom number, controller, submit and countdown
 * are shown, and the title is hidden because it is derived as the opposite of the countdown.
 * Per-question rules hinge on whether answerRecord.answer is empty and on the "recitation" mode.
 * Answer, skill and analysis stay hidden. The class is open so RealExamStateHandler inherits all
 * of it.
 */
package com.like.begindrive.feature.answer.handler.state.exam

import com.blankj.utilcode.util.StringUtils
import com.like.begindrive.entity.AnswerRecord
import com.like.begindrive.feature.answer.handler.state.IStateHandler

open class BaseExamStateHandler : IStateHandler {

    override fun isShowCollect(): Boolean {
        return true
    }

    override fun isShowRecitation(): Boolean {
        return false
    }

    override fun isShowBottomNum(): Boolean {
        return true
    }

    override fun isShowTitle(): Boolean {
        // The title shows only when a subclass turns the countdown off.
        return !isShowCountdown()
    }

    override fun isShowAd(): Boolean {
        return false
    }

    /**
     * Recitation always locks options, and so does a non-empty answer; an empty answer outside
     * recitation gives true.
     */
    override fun isOptionClickable(mode: String, answerRecord: AnswerRecord): Boolean {
        if (mode == "recitation") return false
        if (!StringUtils.isEmpty(answerRecord.answer)) return false
        return true
    }

    /**
     * The confirm button appears only for optionType "2", and only while the question is
     * unanswered and not being recited.
     */
    override fun isShowConfirmBtn(mode: String, optionType: String, answerRecord: AnswerRecord): Boolean {
        if (mode == "recitation") return false
        if (optionType != "2") return false
        if (!StringUtils.isEmpty(answerRecord.answer)) return false
        return true
    }

    /**
     * Recitation shows the correct option even when the question is unanswered.
     */
    override fun isShowCorrect(mode: String, answerRecord: AnswerRecord): Boolean {
        if (mode == "recitation") return true
        return !StringUtils.isEmpty(answerRecord.answer)
    }

    /**
     * Needs both a non-empty answer and isCorrect false, so an answered, correct record shows the
     * correct mark only.
     */
    override fun isShowError(mode: String, answerRecord: AnswerRecord): Boolean {
        if (mode == "recitation") return false
        return !StringUtils.isEmpty(answerRecord.answer) && !answerRecord.isCorrect
    }

    /**
     * Same condition as isShowError, further limited to optionType "2".
     */
    override fun isShowMiss(mode: String, optionType: String, answerRecord: AnswerRecord): Boolean {
        if (mode == "recitation") return false
        if (optionType != "2") return false
        return !StringUtils.isEmpty(answerRecord.answer) && !answerRecord.isCorrect
    }

    override fun isShowController(): Boolean {
        return true
    }

    override fun isShowSubmit(): Boolean {
        return true
    }

    override fun isShowCountdown(): Boolean {
        return true
    }

    /**
     * Answer, skill and analysis stay hidden in every mode, including recitation.
     */
    override fun isShowAnswer(mode: String, answerRecord: AnswerRecord): Boolean {
        return false
    }

    override fun isShowSkill(mode: String, answerRecord: AnswerRecord): Boolean {
        return false
    }

    override fun isShowAnalysis(mode: String, answerRecord: AnswerRecord): Boolean {
        return false
    }
}
