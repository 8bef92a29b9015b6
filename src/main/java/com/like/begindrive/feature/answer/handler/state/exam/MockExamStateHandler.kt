/*
 * Mock-exam rules, implemented directly on the interface. Option gating matches
 * BaseExamStateHandler, but the collect button and controller are hidden. The answer, skill and
 * analysis appear once the question is answered or in recitation. The private constructor leaves
 * INSTANCE as the only object.
 */
package com.like.begindrive.feature.answer.handler.state.exam

import com.blankj.utilcode.util.StringUtils
import com.like.begindrive.entity.AnswerRecord
import com.like.begindrive.feature.answer.handler.state.IStateHandler

// 模拟考试答题后显示答案、技巧、题解。
class MockExamStateHandler private constructor() : IStateHandler {

    companion object {
        val INSTANCE = MockExamStateHandler()
    }

    override fun isShowCollect(): Boolean {
        return false
    }

    override fun isShowRecitation(): Boolean {
        return false
    }

    override fun isShowBottomNum(): Boolean {
        return true
    }

    /**
     * Because the countdown is always true, the title is always hidden.
     */
    override fun isShowTitle(): Boolean {
        return !isShowCountdown()
    }

    override fun isShowAd(): Boolean {
        return false
    }

    /**
     * Options lock in recitation or once a non-empty answer is recorded.
     */
    override fun isOptionClickable(mode: String, answerRecord: AnswerRecord): Boolean {
        if (mode == "recitation") return false
        if (!StringUtils.isEmpty(answerRecord.answer)) return false
        return true
    }

    override fun isShowConfirmBtn(mode: String, optionType: String, answerRecord: AnswerRecord): Boolean {
        if (mode == "recitation") return false
        if (optionType != "2") return false
        if (!StringUtils.isEmpty(answerRecord.answer)) return false
        return true
    }

    override fun isShowCorrect(mode: String, answerRecord: AnswerRecord): Boolean {
        if (mode == "recitation") return true
        return !StringUtils.isEmpty(answerRecord.answer)
    }

    override fun isShowError(mode: String, answerRecord: AnswerRecord): Boolean {
        if (mode == "recitation") return false
        return !StringUtils.isEmpty(answerRecord.answer) && !answerRecord.isCorrect
    }

    override fun isShowMiss(mode: String, optionType: String, answerRecord: AnswerRecord): Boolean {
        if (mode == "recitation") return false
        if (optionType != "2") return false
        return !StringUtils.isEmpty(answerRecord.answer) && !answerRecord.isCorrect
    }

    /**
     * Unlike the base exam handler, the controller is hidden.
     */
    override fun isShowController(): Boolean {
        return false
    }

    override fun isShowSubmit(): Boolean {
        return true
    }

    override fun isShowCountdown(): Boolean {
        return true
    }

    /**
     * Shown in recitation or after answering; with mode "practice" and answer "", it returns
     * false.
     */
    override fun isShowAnswer(mode: String, answerRecord: AnswerRecord): Boolean {
        if (mode == "recitation") return true
        return !StringUtils.isEmpty(answerRecord.answer)
    }

    /**
     * Skill and analysis delegate to isShowAnswer, so the three always appear or hide together.
     */
    override fun isShowSkill(mode: String, answerRecord: AnswerRecord): Boolean {
        return isShowAnswer(mode, answerRecord)
    }

    override fun isShowAnalysis(mode: String, answerRecord: AnswerRecord): Boolean {
        return isShowAnswer(mode, answerRecord)
    }
}
