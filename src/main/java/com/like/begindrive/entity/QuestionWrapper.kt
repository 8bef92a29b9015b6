package com.like.begindrive.entity

/**
 * Root of a question-bank JSON file: {"records": [...]}.
 */
class QuestionWrapper(var records: MutableList<ExamQuestion> = mutableListOf())
