/*
 * A greenDAO entity holding only a generated key and the questionId of a question in the
 * wrong-answer book, with nothing beyond field access.
 */
package com.like.begindrive.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A question in the wrong-answer book.
 */
@Entity
public class WrongRecord {
    /**
     * Null until greenDAO inserts the row and writes the generated id back.
     */
    @Id(autoincrement = true)
    private Long id;
    private String questionId;

    public WrongRecord(Long id, String questionId) {
        this.id = id;
        this.questionId = questionId;
    }

    public WrongRecord() {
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

}
