/*
 * Contract each answer-screen mode implements to decide which parts of the UI appear and whether
 * options take input. Methods without parameters depend only on the handler. Methods taking a mode
 * string and an AnswerRecord depend on the current question's answer state. The companion
 * constants are the keys StateHandlerFactory maps to implementations.
 */
package com.like.begindrive.feature.answer.handler.state

import com.like.begindrive.entity.AnswerRecord

interface IStateHandler {

    // 一般练习
    // 顺序练习
    // 技巧练习
    // 500例练习

    // 模拟考试
    // 正式考试

    fun isShowCollect(): Boolean
    fun isShowRecitation(): Boolean      // 模拟培训中的背题模式
    fun isShowBottomNum(): Boolean
    fun isShowTitle(): Boolean
    fun isShowAd(): Boolean

    fun isOptionClickable(mode: String, answerRecord: AnswerRecord): Boolean
    /**
     * In the shown implementations, optionType "2" is the only type that gets a confirm button or
     * miss marks.
     */
    fun isShowConfirmBtn(mode: String, optionType: String, answerRecord: AnswerRecord): Boolean
    fun isShowCorrect(mode: String, answerRecord: AnswerRecord): Boolean
    fun isShowError(mode: String, answerRecord: AnswerRecord): Boolean
    fun isShowMiss(mode: String, optionType: String, answerRecord: AnswerRecord): Boolean

    fun isShowController(): Boolean
    fun isShowSubmit(): Boolean
    fun isShowCountdown(): Boolean

    fun isShowAnswer(mode: String, answerRecord: AnswerRecord): Boolean
    fun isShowSkill(mode: String, answerRecord: AnswerRecord): Boolean
    fun isShowAnalysis(mode: String, answerRecord: AnswerRecord): Boolean

    /**
     * Mode keys passed to StateHandlerFactory.getHandler.
     */
    companion object {
        const val EXAM_MOCK = "exam_mock"
        const val EXAM_REAL = "exam_real"

        const val PRACTICE_RANDOM = "practice_random"
        const val PRACTICE_ORDER = "practice_order"
        const val PRACTICE_SKILL = "practice_skill"
        const val PRACTICE_IDS = "practice_ids"
        const val SPECIAL_500 = "special_500"
    }
}
