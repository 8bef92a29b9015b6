/*
 * Practice handler for the 500-question set; ads stay off and every other flag uses the base
 * rules.
 */
package com.like.begindrive.feature.answer.handler.state.practice

/**
 * 500道练习
 */
class Practice500StateHandler : BasePracticeStateHandler() {
    override fun isShowAd() = false

    companion object {
        val INSTANCE = Practice500StateHandler()
    }
}
