/*
 * Order practice that opens in recitation mode and, with postGetQuestions empty, neither jumps to
 * a saved position nor reports page 0.
 */
package com.like.begindrive.feature.answer.handler.logic.practice

import com.like.begindrive.entity.QuestionDetail

class SkillPracticeHandler : OrderPracticeLogicHandler() {
    companion object {
        val INSTANCE = SkillPracticeHandler()
    }

    override fun setInitMode() {
        answerActivity.changeMode("recitation")
    }

    override fun postGetQuestions(questionDetailList: List<QuestionDetail>) {
    }
}
