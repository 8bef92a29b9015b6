/*
 * A greenDAO entity kept in the ANSWER_RECORD table through AnswerRecordDao, which binds and reads
 * its fields by position; the class itself is a plain bean with field access only.
 */
package com.like.begindrive.entity;

import java.util.Date;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One committed answer: its bit code and whether it matched the question's answer.
 */
@Entity
public class AnswerRecord {
    /**
     * Null until the first insert, after which AnswerRecordDao writes the generated row id back
     * here.
     */
    @Id(autoincrement = true)
    private Long id;
    private String questionId;
    /**
     * QuestionDetail starts it as an empty string, before any option is chosen.
     */
    private String answer;
    /**
     * A primitive, so it is never null and is stored in a NOT NULL column as 1 or 0.
     */
    private boolean isCorrect;
    /**
     * Both dates may be null; when set they are stored as epoch milliseconds.
     */
    private Date createDate;
    private Date updateDate;

    public AnswerRecord(Long id, String questionId, String answer, boolean isCorrect,
            Date createDate, Date updateDate) {
        this.id = id;
        this.questionId = questionId;
        this.answer = answer;
        this.isCorrect = isCorrect;
        this.createDate = createDate;
        this.updateDate = updateDate;
    }

    public AnswerRecord() {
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

    public String getAnswer() {
        return this.answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public boolean getIsCorrect() {
        return this.isCorrect;
    }

    public void setIsCorrect(boolean isCorrect) {
        this.isCorrect = isCorrect;
    }

    public Date getCreateDate() {
        return this.createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getUpdateDate() {
        return this.updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

}
