/*
 * Carries one question both as a row of the question-bank table and as an element of a bank JSON
 * file's records list. Apart from realId and subject every field is a String, so numbers and flags
 * arrive as text and must be parsed before use. The getters and setters do plain field access;
 * toQuestionExtra is the one piece of logic, seeding a per-user state record that shares this
 * question's questionId, subject and carType.
 */
package com.like.begindrive.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

/**
 * A question of the bank in question.db. realId is the local key; id and questionId come from the
 * server, and answer is the option bit code (16=A, 32=B, 64=C, 128=D, summed).
 */
@Entity
public class ExamQuestion {
    /**
     * Null on a record built in code until greenDAO inserts it and writes the generated row id
     * back.
     */
    @Id(autoincrement = true)
    private Long realId;
    /**
     * Indexed, like questionId, subject and carType, so greenDAO creates a database index on the
     * column and queries filtering on it need no full table scan.
     */
    @Index
    private String id;
    /**
     * The key that toQuestionExtra copies into the state record and QuestionDetail copies into the
     * session's answer record, tying both back to this question.
     */
    @Index
    private String questionId;
    private String mediaType;
    private String chapterId;
    private String label;
    private String question;
    private String mediaId;
    /**
     * Holds the bit sum as text; the worked decoding sits at getAnswer.
     */
    private String answer;
    /**
     * The eight option slots, A to H, are separate fields and each stays null unless set.
     */
    private String optionA;
    private String optionB;
    private String optionC;
    private String optionD;
    private String optionE;
    private String optionF;
    private String optionG;
    private String optionH;
    private String comExplain;
    private String conciseExplain;
    private String keywords;
    private String assuredKeywords;
    private String illiteracyExplain;
    private String illiteracyKeywords;
    /**
     * Difficulty, wrongRate and the two counts below are text, so arithmetic needs parsing first,
     * and sorting on these columns compares strings, putting "9" after "10".
     */
    private String difficulty;
    private String wrongRate;
    private String optionType;
    private String falseCount;
    private String trueCount;
    private String mediaContent;
    /**
     * The media sizes are text as well and must be parsed before they can size a view.
     */
    private String mediaHeight;
    private String mediaWidth;
    private String isCheck;
    private String updateTime;
    /**
     * Boxed, so it may be null; assigning a null value to an int throws NullPointerException.
     */
    @Index
    private Integer subject;
    @Index
    private String carType;

    /**
     * Takes every column in declaration order, realId first; nearly all arguments are Strings, so
     * two swapped positional arguments would still compile and land in the wrong fields.
     */
    public ExamQuestion(Long realId, String id, String questionId, String mediaType,
            String chapterId, String label, String question, String mediaId, String answer,
            String optionA, String optionB, String optionC, String optionD, String optionE,
            String optionF, String optionG, String optionH, String comExplain,
            String conciseExplain, String keywords, String assuredKeywords,
            String illiteracyExplain, String illiteracyKeywords, String difficulty,
            String wrongRate, String optionType, String falseCount, String trueCount,
            String mediaContent, String mediaHeight, String mediaWidth, String isCheck,
            String updateTime, Integer subject, String carType) {
        // Assigns straight through without checks, so nulls and empty strings are kept exactly as
        // given.
        this.realId = realId;
        this.id = id;
        this.questionId = questionId;
        this.mediaType = mediaType;
        this.chapterId = chapterId;
        this.label = label;
        this.question = question;
        this.mediaId = mediaId;
        this.answer = answer;
        this.optionA = optionA;
        this.optionB = optionB;
        this.optionC = optionC;
        this.optionD = optionD;
        this.optionE = optionE;
        this.optionF = optionF;
        this.optionG = optionG;
        this.optionH = optionH;
        this.comExplain = comExplain;
        this.conciseExplain = conciseExplain;
        this.keywords = keywords;
        this.assuredKeywords = assuredKeywords;
        this.illiteracyExplain = illiteracyExplain;
        this.illiteracyKeywords = illiteracyKeywords;
        this.difficulty = difficulty;
        this.wrongRate = wrongRate;
        this.optionType = optionType;
        this.falseCount = falseCount;
        this.trueCount = trueCount;
        this.mediaContent = mediaContent;
        this.mediaHeight = mediaHeight;
        this.mediaWidth = mediaWidth;
        this.isCheck = isCheck;
        this.updateTime = updateTime;
        this.subject = subject;
        this.carType = carType;
    }

    /**
     * Builds an empty record, every field null, to be filled through the setters.
     */
    public ExamQuestion() {
    }

    /**
     * Returns null for a record that has not been inserted yet.
     */
    public Long getRealId() {
        return this.realId;
    }

    public void setRealId(Long realId) {
        this.realId = realId;
    }

    /**
     * The server's id, distinct from realId; greenDAO's key for loading by key is realId, not this
     * value.
     */
    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestionId() {
        return this.questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getMediaType() {
        return this.mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getChapterId() {
        return this.chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getQuestion() {
        return this.question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getMediaId() {
        return this.mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    /**
     * Parse before testing options: for "80", 80 & 16 = 16 marks A and 80 & 64 = 64 marks C, while
     * 80 & 32 = 0 leaves B out; an empty or null answer fails to parse.
     */
    public String getAnswer() {
        return this.answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getOptionA() {
        return this.optionA;
    }

    public void setOptionA(String optionA) {
        this.optionA = optionA;
    }

    public String getOptionB() {
        return this.optionB;
    }

    public void setOptionB(String optionB) {
        this.optionB = optionB;
    }

    public String getOptionC() {
        return this.optionC;
    }

    public void setOptionC(String optionC) {
        this.optionC = optionC;
    }

    public String getOptionD() {
        return this.optionD;
    }

    public void setOptionD(String optionD) {
        this.optionD = optionD;
    }

    public String getOptionE() {
        return this.optionE;
    }

    public void setOptionE(String optionE) {
        this.optionE = optionE;
    }

    public String getOptionF() {
        return this.optionF;
    }

    public void setOptionF(String optionF) {
        this.optionF = optionF;
    }

    public String getOptionG() {
        return this.optionG;
    }

    public void setOptionG(String optionG) {
        this.optionG = optionG;
    }

    public String getOptionH() {
        return this.optionH;
    }

    public void setOptionH(String optionH) {
        this.optionH = optionH;
    }

    public String getComExplain() {
        return this.comExplain;
    }

    public void setComExplain(String comExplain) {
        this.comExplain = comExplain;
    }

    public String getConciseExplain() {
        return this.conciseExplain;
    }

    public void setConciseExplain(String conciseExplain) {
        this.conciseExplain = conciseExplain;
    }

    public String getKeywords() {
        return this.keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getAssuredKeywords() {
        return this.assuredKeywords;
    }

    public void setAssuredKeywords(String assuredKeywords) {
        this.assuredKeywords = assuredKeywords;
    }

    public String getIlliteracyExplain() {
        return this.illiteracyExplain;
    }

    public void setIlliteracyExplain(String illiteracyExplain) {
        this.illiteracyExplain = illiteracyExplain;
    }

    public String getIlliteracyKeywords() {
        return this.illiteracyKeywords;
    }

    public void setIlliteracyKeywords(String illiteracyKeywords) {
        this.illiteracyKeywords = illiteracyKeywords;
    }

    public String getDifficulty() {
        return this.difficulty;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public String getWrongRate() {
        return this.wrongRate;
    }

    public void setWrongRate(String wrongRate) {
        this.wrongRate = wrongRate;
    }

    public String getOptionType() {
        return this.optionType;
    }

    public void setOptionType(String optionType) {
        this.optionType = optionType;
    }

    public String getFalseCount() {
        return this.falseCount;
    }

    public void setFalseCount(String falseCount) {
        this.falseCount = falseCount;
    }

    public String getTrueCount() {
        return this.trueCount;
    }

    public void setTrueCount(String trueCount) {
        this.trueCount = trueCount;
    }

    public String getMediaContent() {
        return this.mediaContent;
    }

    public void setMediaContent(String mediaContent) {
        this.mediaContent = mediaContent;
    }

    public String getMediaHeight() {
        return this.mediaHeight;
    }

    public void setMediaHeight(String mediaHeight) {
        this.mediaHeight = mediaHeight;
    }

    public String getMediaWidth() {
        return this.mediaWidth;
    }

    public void setMediaWidth(String mediaWidth) {
        this.mediaWidth = mediaWidth;
    }

    public String getIsCheck() {
        return this.isCheck;
    }

    public void setIsCheck(String isCheck) {
        this.isCheck = isCheck;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getSubject() {
        return this.subject;
    }

    public void setSubject(Integer subject) {
        this.subject = subject;
    }

    public String getCarType() {
        return this.carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    /** A fresh, unanswered and uncollected state record for this question. */
    public QuestionExtra toQuestionExtra() {
        // The new record's id stays null, so saving it inserts a fresh row rather than updating
        // one.
        QuestionExtra extra = new QuestionExtra();
        // Per QuestionExtra's status codes, 0 marks the question as not yet answered.
        extra.setAnswerStatus(0);
        // Copying carType and subject lets the state records be filtered by the same keys as the
        // bank's indexed columns.
        extra.setCarType(carType);
        extra.setSubject(subject);
        extra.setQuestionId(questionId);
        // Empty rather than null, matching status 0: no answer bits have been recorded yet.
        extra.setAnswer("");
        // A new state record never starts out collected.
        extra.setIsCollect(false);
        return extra;
    }

}
