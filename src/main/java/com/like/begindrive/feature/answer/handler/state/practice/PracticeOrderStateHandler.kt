/*
 * Practice handler for sequential practice; ads stay off and every other flag comes from the base
 * rules.
 */
package com.like.begindrive.feature.answer.handler.state.practice

/**
 * 顺序练习
 */
class PracticeOrderStateHandler : BasePracticeStateHandler() {
    override fun isShowAd() = false

    companion object {
        val INSTANCE = PracticeOrderStateHandler()
    }
}
