/*
 * Plain practice handler: one shared INSTANCE that applies the base rules unchanged.
 */
package com.like.begindrive.feature.answer.handler.state.practice

class PracticeStateHandler private constructor() : BasePracticeStateHandler() {

    companion object {
        val INSTANCE = PracticeStateHandler()
    }
}
