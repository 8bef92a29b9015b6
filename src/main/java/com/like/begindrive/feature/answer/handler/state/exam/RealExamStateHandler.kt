/*
 * Real exams use every BaseExamStateHandler rule unchanged through a single INSTANCE.
 */
package com.like.begindrive.feature.answer.handler.state.exam

class RealExamStateHandler private constructor() : BaseExamStateHandler() {

    companion object {
        val INSTANCE = RealExamStateHandler()
    }
}
