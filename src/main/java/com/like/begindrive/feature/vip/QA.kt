/*
 * Holds one question and its answer for VipQAAdapter rows.
 */
package com.like.begindrive.feature.vip

data class QA(
    var question: String,
    var answer: String
)
