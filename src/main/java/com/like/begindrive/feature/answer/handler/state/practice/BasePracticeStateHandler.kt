/*
 * Decides, for practice screens, which parts of a question page are shown and whether its options
 * take taps. It answers yes-or-no queries and keeps no state of its own. Page-level flags are
 * fixed overrides. Per-question flags read the mode string and the stored AnswerRecord. In
 * "recitation" mode the answer and the correct options are revealed and nothing can be picked. Any
 * other mode depends on whether an answer string is stored and whether it was correct. Subclasses
 * override single flags and inherit the rest.
 */
package com.like.begindrive.feature.answer.handler.state.practice

import com.blankj.utilcode.util.StringUtils
import com.like.begindrive.entity.AnswerRecord
import com.like.begindrive.feature.answer.handler.state.IStateHandler

/**
 * Open base class; isShowTitle is derived from isShowCountdown, so a subclass that turns the
 * countdown on also hides the title.
 */
open class BasePracticeStateHandler : IStateHandler {

    // 是否显示广告
    override fun isShowAd(): Boolean = false

    // 是否显示提交按钮
    override fun isShowSubmit(): Boolean = false

    // 是否显示倒计时
    override fun isShowCountdown(): Boolean = false

    // 是否显示收藏
    override fun isShowCollect(): Boolean = true

    // 是否显示题目
    override fun isShowTitle(): Boolean = !isShowCountdown()

    // 是否显示默写图标
    override fun isShowRecitation(): Boolean = true

    // 是否显示底部数字
    override fun isShowBottomNum(): Boolean = true

    // 是否显示切换控制器
    override fun isShowController(): Boolean = false

    // 答案区域是否可选
    override fun isOptionClickable(mode: String, answerRecord: AnswerRecord): Boolean {
        // Recitation mode shows the answer up front, so picking an option is locked there.
        return when (mode) {
            "recitation" -> {
                false
            }

            else -> {
                // Options stay tappable until an answer string is stored; StringUtils.isEmpty
                // treats a null answer the same as an empty one.
                StringUtils.isEmpty(answerRecord.answer)
            }
        }
    }

    // 是否显示确认按钮，只有多选和未做的情况能够显示
    override fun isShowConfirmBtn(mode: String, optionType: String, answerRecord: AnswerRecord): Boolean {
        return when (mode) {
            "recitation" -> {
                false
            }

            else -> {
                // Only optionType "2" gets a confirm button, and only before an answer is stored;
                // every other option type never shows it.
                optionType == "2" && StringUtils.isEmpty(answerRecord.answer)
            }
        }
    }

    // 是否显示答案，默写模式下是必需显示的
    override fun isShowAnswer(mode: String, answerRecord: AnswerRecord): Boolean {
        return when (mode) {
            "recitation" -> {
                true
            }

            else -> {
                // Shown only after a wrong answer: stored "A" with isCorrect false gives true,
                // while a correct or empty answer gives false.
                !StringUtils.isEmpty(answerRecord.answer) && !answerRecord.isCorrect
            }
        }
    }

    // 是否显示技巧
    override fun isShowSkill(mode: String, answerRecord: AnswerRecord): Boolean {
        // Skill text follows the same rule as the answer, so both appear and disappear together.
        return isShowAnswer(mode, answerRecord)
    }

    // 是否显示解析
    override fun isShowAnalysis(mode: String, answerRecord: AnswerRecord): Boolean {
        return isShowAnswer(mode, answerRecord)
    }

    // 是否显示正确的选项
    override fun isShowCorrect(mode: String, answerRecord: AnswerRecord): Boolean {
        return when (mode) {
            "recitation" -> {
                true
            }

            else -> {
                // After any stored answer, right or wrong, the correct options are marked.
                !StringUtils.isEmpty(answerRecord.answer)
            }
        }
    }

    // 是否显示选错的选项
    override fun isShowError(mode: String, answerRecord: AnswerRecord): Boolean {
        return when (mode) {
            "recitation" -> {
                false
            }

            else -> {
                // Same condition as isShowAnswer in non-recitation modes: only an answered and
                // incorrect record marks the chosen wrong options.
                !StringUtils.isEmpty(answerRecord.answer) && !answerRecord.isCorrect
            }
        }
    }

    // 是否显示漏选的选项
    override fun isShowMiss(mode: String, optionType: String, answerRecord: AnswerRecord): Boolean {
        return when (mode) {
            "recitation" -> {
                false
            }

            else -> {
                // Missed options apply only to optionType "2"; any other type returns false even
                // after a wrong answer.
                if (optionType != "2") false else !StringUtils.isEmpty(answerRecord.answer) && !answerRecord.isCorrect
            }
        }
    }
}
