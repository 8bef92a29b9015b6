/*
 * A greenDAO entity for the per-user state of one question; ExamQuestion.toQuestionExtra creates
 * the first one, copying the question's questionId, carType and subject. The class itself is plain
 * field access with no checks on the status values.
 */
package com.like.begindrive.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One user's state of a question, kept in begin_drive.db: answerStatus 0 unanswered, 1 correct,
 * -1 wrong; answer is the last answer's bit code.
 */
@Entity
public class QuestionExtra {
    /**
     * Null until greenDAO inserts the row and assigns a row id.
     */
    @Id(autoincrement = true)
    private Long id;
    private String questionId;
    private String carType;
    private Integer subject;
    /**
     * Boxed: on a record made with the no-arg constructor it is null, which is none of 0, 1 or -1,
     * and unboxing it then throws.
     */
    private Integer answerStatus;
    /**
     * toQuestionExtra sets it to an empty string until a first answer is stored.
     */
    private String answer;
    /**
     * A primitive that defaults to false, so a record is uncollected unless set otherwise.
     */
    private boolean isCollect;

    public QuestionExtra(Long id, String questionId, String carType, Integer subject,
            Integer answerStatus, String answer, boolean isCollect) {
        this.id = id;
        this.questionId = questionId;
        this.carType = carType;
        this.subject = subject;
        this.answerStatus = answerStatus;
        this.answer = answer;
        this.isCollect = isCollect;
    }

    public QuestionExtra() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getQuestionId() {
        return this.questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getCarType() {
        return this.carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public Integer getSubject() {
        return this.subject;
    }

    public void setSubject(Integer subject) {
        this.subject = subject;
    }

    public Integer getAnswerStatus() {
        return this.answerStatus;
    }

    public void setAnswerStatus(Integer answerStatus) {
        this.answerStatus = answerStatus;
    }

    public String getAnswer() {
        return this.answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public boolean getIsCollect() {
        return this.isCollect;
    }

    public void setIsCollect(boolean isCollect) {
        this.isCollect = isCollect;
    }

}
