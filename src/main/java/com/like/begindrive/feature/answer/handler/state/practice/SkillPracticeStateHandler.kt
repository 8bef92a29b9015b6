/*
 * Skill-practice handler that hides the bottom numbers, the recitation icon and the analysis, and
 * keeps every other base rule.
 */
package com.like.begindrive.feature.answer.handler.state.practice

import com.like.begindrive.entity.AnswerRecord

/**
 * 技巧练习
 */
class SkillPracticeStateHandler : BasePracticeStateHandler() {

    override fun isShowAnalysis(mode: String, answerRecord: AnswerRecord): Boolean {
        super.isShowAnalysis(mode, answerRecord)
        // The base result is ignored, so analysis is hidden in every mode and for every answer
        // record.
        return false
    }

    override fun isShowBottomNum(): Boolean = false

    override fun isShowRecitation(): Boolean = false

    companion object {
        val INSTANCE = SkillPracticeStateHandler()
    }
}
