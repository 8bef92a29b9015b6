/*
 * Models one exam question, with every field nullable and most held as strings, and turns it into
 * the app's two entity types. One conversion builds a blank record of the user's state for the
 * question, and the other copies the question's content into an exam entity. Both take the car
 * type and subject from the caller, so the two results share that key.
 */
package com.like.begindrive.retrofit.resp.common

import com.like.begindrive.entity.ExamQuestion
import com.like.begindrive.entity.QuestionExtra

class Question {
    var keywords: String? = null
    var optionA: String? = null
    var optionB: String? = null
    var optionC: String? = null
    var optionD: String? = null
    var mediaContent: String? = null
    var id: String? = null
    var difficulty: String? = null
    var isCheck: String? = null
    var optionH: String? = null
    var optionG: String? = null
    var optionF: String? = null
    var optionE: String? = null
    var conciseExplain: String? = null
    var chapterId: String? = null
    var carType: String? = null
    var questionId: String? = null
    var comExplain: String? = null
    /**
     * subject and realId are the only numeric fields, and neither conversion below copies realId.
     */
    var subject: Int? = null
    var assuredKeywords: String? = null
    var answer: String? = null
    var mediaHeight: String? = null
    var illiteracyKeywords: String? = null
    var optionType: String? = null
    var mediaType: String? = null
    var falseCount: String? = null
    var label: String? = null
    var updateTime: String? = null
    var trueCount: String? = null
    var question: String? = null
    var mediaWidth: String? = null
    var wrongRate: String? = null
    var realId: Long? = null
    var illiteracyExplain: String? = null
    var mediaId: String? = null

    /**
     * Starts a fresh state record for this question with status 0, an empty answer and not
     * collected. It is tied to the given car type and subject and to this question's questionId,
     * and no other field of the question is used.
     */
    fun generateQuestionExtra(carType: String, subject: Int) = QuestionExtra().apply {
        answerStatus = 0
        this.carType = carType
        this.subject = subject
        questionId = this@Question.questionId
        answer = ""
        isCollect = false
    }

    /**
     * Copies the content, option, explanation, statistics and media fields one to one into a new
     * entity, so a null here stays null there.
     */
    fun toExamQuestion(carType: String, subject: Int) = ExamQuestion().apply {
        id = this@Question.id
        questionId = this@Question.questionId
        mediaType = this@Question.mediaType
        chapterId = this@Question.chapterId
        label = this@Question.label
        question = this@Question.question
        mediaId = this@Question.mediaId
        answer = this@Question.answer
        optionA = this@Question.optionA
        optionB = this@Question.optionB
        optionC = this@Question.optionC
        optionD = this@Question.optionD
        optionE = this@Question.optionE
        optionF = this@Question.optionF
        optionG = this@Question.optionG
        optionH = this@Question.optionH
        comExplain = this@Question.comExplain
        conciseExplain = this@Question.conciseExplain
        keywords = this@Question.keywords
        assuredKeywords = this@Question.assuredKeywords
        illiteracyExplain = this@Question.illiteracyExplain
        illiteracyKeywords = this@Question.illiteracyKeywords
        difficulty = this@Question.difficulty
        wrongRate = this@Question.wrongRate
        optionType = this@Question.optionType
        falseCount = this@Question.falseCount
        trueCount = this@Question.trueCount
        mediaContent = this@Question.mediaContent
        mediaHeight = this@Question.mediaHeight
        mediaWidth = this@Question.mediaWidth
        isCheck = this@Question.isCheck
        updateTime = this@Question.updateTime
        // The caller's subject and car type are used, not this object's own subject and carType
        // fields, which are ignored here.
        this.subject = subject
        this.carType = carType
    }
}
