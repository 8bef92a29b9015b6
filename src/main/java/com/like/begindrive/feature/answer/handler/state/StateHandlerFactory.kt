/*
 * Turns a mode key into the matching IStateHandler, returning each handler's shared INSTANCE
 * instead of creating a new object.
 */
package com.like.begindrive.feature.answer.handler.state

import com.like.begindrive.feature.answer.handler.state.exam.MockExamStateHandler
import com.like.begindrive.feature.answer.handler.state.exam.RealExamStateHandler
import com.like.begindrive.feature.answer.handler.state.practice.Practice500StateHandler
import com.like.begindrive.feature.answer.handler.state.practice.PracticeOrderStateHandler
import com.like.begindrive.feature.answer.handler.state.practice.PracticeStateHandler
import com.like.begindrive.feature.answer.handler.state.practice.SkillPracticeStateHandler

class StateHandlerFactory {
    companion object {
        /**
         * PRACTICE_IDS and any unrecognised string, including an empty one, get the same
         * PracticeStateHandler as PRACTICE_RANDOM.
         */
        fun getHandler(mode: String): IStateHandler = when (mode) {
            IStateHandler.PRACTICE_RANDOM -> PracticeStateHandler.INSTANCE
            IStateHandler.PRACTICE_ORDER -> PracticeOrderStateHandler.INSTANCE
            IStateHandler.SPECIAL_500 -> Practice500StateHandler.INSTANCE
            IStateHandler.PRACTICE_SKILL -> SkillPracticeStateHandler.INSTANCE
            IStateHandler.EXAM_MOCK -> MockExamStateHandler.INSTANCE
            IStateHandler.EXAM_REAL -> RealExamStateHandler.INSTANCE
            IStateHandler.PRACTICE_IDS -> PracticeStateHandler.INSTANCE
            else -> PracticeStateHandler.INSTANCE
        }
    }
}
