package com.like.begindrive.entity

/**
 * A question with its stored state and a fresh, unanswered record for this session.
 */
class QuestionDetail(val examQuestion: ExamQuestion, val questionExtra: QuestionExtra) {

    val answerRecord = AnswerRecord().apply {
        questionId = examQuestion.questionId
        answer = ""
    }

    // With no stored state the question gets a new, unanswered one.
    constructor(examQuestion: ExamQuestion) : this(examQuestion, examQuestion.toQuestionExtra())
}
