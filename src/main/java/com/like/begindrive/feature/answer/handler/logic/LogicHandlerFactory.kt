/*
 * Maps an answer mode string to the logic handler for that mode. It returns each handler's
 * INSTANCE rather than building a new object.
 */
package com.like.begindrive.feature.answer.handler.logic

import com.like.begindrive.feature.answer.handler.logic.exam.MockExamLogicHandler
import com.like.begindrive.feature.answer.handler.logic.exam.RealExamLogicHandler
import com.like.begindrive.feature.answer.handler.logic.practice.IdsPracticeLogicHandler
import com.like.begindrive.feature.answer.handler.logic.practice.OrderPracticeLogicHandler
import com.like.begindrive.feature.answer.handler.logic.practice.RandomPracticeLogicHandler
import com.like.begindrive.feature.answer.handler.logic.practice.SkillPracticeHandler
import com.like.begindrive.feature.answer.handler.logic.practice.Special500LogicHandler

class LogicHandlerFactory {

    companion object {
        /**
         * Any mode not listed, including a misspelled one, falls back to ordered practice. An
         * unknown mode therefore never throws; it behaves like PRACTICE_ORDER.
         */
        fun getHandler(mode: String): ILogicHandler {
            return when (mode) {
                ILogicHandler.PRACTICE_ORDER -> OrderPracticeLogicHandler.INSTANCE
                ILogicHandler.PRACTICE_RANDOM -> RandomPracticeLogicHandler.INSTANCE
                ILogicHandler.SPECIAL_500 -> Special500LogicHandler.INSTANCE
                ILogicHandler.EXAM_MOCK -> MockExamLogicHandler.INSTANCE
                ILogicHandler.EXAM_REAL -> RealExamLogicHandler.INSTANCE
                ILogicHandler.PRACTICE_IDS -> IdsPracticeLogicHandler.INSTANCE
                ILogicHandler.PRACTICE_SKILL -> SkillPracticeHandler.INSTANCE
                else -> OrderPracticeLogicHandler.INSTANCE
            }
        }
    }
}
