package com.like.begindrive.entity

/**
 * One option of a question: its letter, its text, whether it belongs to the answer and whether
 * the user picked it.
 */
class AnswerOption(var key: String, var name: String, var isCorrect: Boolean, var isSelected: Boolean)
