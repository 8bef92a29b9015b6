/*
 * Maps ExamQuestion objects to rows of the SQLite table EXAM_QUESTION through greenDAO's
 * AbstractDao, with the Long realId as the primary key stored in the "_id" column. The Properties
 * ordinals, the column order in createTable, the bind positions in both bindValues overloads and
 * the cursor offsets in both readEntity methods all describe the same 35 columns in the same
 * order. Writes go through bindValues, where bind position is ordinal plus one. Reads go through
 * readEntity, where the cursor column is offset plus ordinal. After an insert,
 * updateKeyAfterInsert stores the new row id back into the entity, and getKey and hasKey read it
 * from there.
 */
package com.like.begindrive.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.like.begindrive.entity.ExamQuestion;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "EXAM_QUESTION".
*/
public class ExamQuestionDao extends AbstractDao<ExamQuestion, Long> {

    /**
     * Same name that createTable and dropTable quote in their SQL, so a rename has to be made in
     * all three places.
     */
    public static final String TABLENAME = "EXAM_QUESTION";

    /**
     * Properties of entity ExamQuestion.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag true tie this property to the "_id" column, to cursor
         * offset + 0 in readEntity and to bind position 1 in bindValues; every later ordinal keeps
         * this rule, so inserting a property in the middle means renumbering everything after it.
         */
        public final static Property RealId = new Property(0, Long.class, "realId", true, "_id");
        /**
         * Despite the name, this is a plain TEXT column and not the primary key; the key is
         * RealId, and this column only has its own index, IDX_EXAM_QUESTION_ID.
         */
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property QuestionId = new Property(2, String.class, "questionId", false, "QUESTION_ID");
        public final static Property MediaType = new Property(3, String.class, "mediaType", false, "MEDIA_TYPE");
        public final static Property ChapterId = new Property(4, String.class, "chapterId", false, "CHAPTER_ID");
        public final static Property Label = new Property(5, String.class, "label", false, "LABEL");
        public final static Property Question = new Property(6, String.class, "question", false, "QUESTION");
        public final static Property MediaId = new Property(7, String.class, "mediaId", false, "MEDIA_ID");
        public final static Property Answer = new Property(8, String.class, "answer", false, "ANSWER");
        public final static Property OptionA = new Property(9, String.class, "optionA", false, "OPTION_A");
        public final static Property OptionB = new Property(10, String.class, "optionB", false, "OPTION_B");
        public final static Property OptionC = new Property(11, String.class, "optionC", false, "OPTION_C");
        public final static Property OptionD = new Property(12, String.class, "optionD", false, "OPTION_D");
        public final static Property OptionE = new Property(13, String.class, "optionE", false, "OPTION_E");
        public final static Property OptionF = new Property(14, String.class, "optionF", false, "OPTION_F");
        public final static Property OptionG = new Property(15, String.class, "optionG", false, "OPTION_G");
        public final static Property OptionH = new Property(16, String.class, "optionH", false, "OPTION_H");
        public final static Property ComExplain = new Property(17, String.class, "comExplain", false, "COM_EXPLAIN");
        public final static Property ConciseExplain = new Property(18, String.class, "conciseExplain", false, "CONCISE_EXPLAIN");
        public final static Property Keywords = new Property(19, String.class, "keywords", false, "KEYWORDS");
        public final static Property AssuredKeywords = new Property(20, String.class, "assuredKeywords", false, "ASSURED_KEYWORDS");
        public final static Property IlliteracyExplain = new Property(21, String.class, "illiteracyExplain", false, "ILLITERACY_EXPLAIN");
        public final static Property IlliteracyKeywords = new Property(22, String.class, "illiteracyKeywords", false, "ILLITERACY_KEYWORDS");
        public final static Property Difficulty = new Property(23, String.class, "difficulty", false, "DIFFICULTY");
        /**
         * WrongRate, FalseCount and TrueCount are declared as String and stored as TEXT, so
         * ordering a QueryBuilder result on them compares characters rather than numbers; for
         * example "10" sorts before "9".
         */
        public final static Property WrongRate = new Property(24, String.class, "wrongRate", false, "WRONG_RATE");
        public final static Property OptionType = new Property(25, String.class, "optionType", false, "OPTION_TYPE");
        public final static Property FalseCount = new Property(26, String.class, "falseCount", false, "FALSE_COUNT");
        public final static Property TrueCount = new Property(27, String.class, "trueCount", false, "TRUE_COUNT");
        public final static Property MediaContent = new Property(28, String.class, "mediaContent", false, "MEDIA_CONTENT");
        public final static Property MediaHeight = new Property(29, String.class, "mediaHeight", false, "MEDIA_HEIGHT");
        public final static Property MediaWidth = new Property(30, String.class, "mediaWidth", false, "MEDIA_WIDTH");
        public final static Property IsCheck = new Property(31, String.class, "isCheck", false, "IS_CHECK");
        public final static Property UpdateTime = new Property(32, String.class, "updateTime", false, "UPDATE_TIME");
        /**
         * Apart from the key, this is the only non-String property: it maps to an INTEGER column,
         * is written with bindLong and read back with getInt.
         */
        public final static Property Subject = new Property(33, Integer.class, "subject", false, "SUBJECT");
        public final static Property CarType = new Property(34, String.class, "carType", false, "CAR_TYPE");
    }


    /**
     * Builds the DAO with no DaoSession, leaving only the configuration (table, columns and
     * statements) that AbstractDao needs to run queries.
     */
    public ExamQuestionDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the owning DaoSession to AbstractDao along with the configuration, so this DAO works
     * inside that session.
     */
    public ExamQuestionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is reused for the table and for all four indexes; with ifNotExists true
        // a second call leaves the existing schema alone, while with false it fails because the
        // objects already exist.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns must stay in Properties ordinal order, since both bindValues and readEntity
        // address them by position; AUTOINCREMENT on "_id" makes SQLite hand out row ids that keep
        // increasing and are not reused after deletes.
        db.execSQL("CREATE TABLE " + constraint + "\"EXAM_QUESTION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: realId
                "\"ID\" TEXT," + // 1: id
                "\"QUESTION_ID\" TEXT," + // 2: questionId
                "\"MEDIA_TYPE\" TEXT," + // 3: mediaType
                "\"CHAPTER_ID\" TEXT," + // 4: chapterId
                "\"LABEL\" TEXT," + // 5: label
                "\"QUESTION\" TEXT," + // 6: question
                "\"MEDIA_ID\" TEXT," + // 7: mediaId
                "\"ANSWER\" TEXT," + // 8: answer
                "\"OPTION_A\" TEXT," + // 9: optionA
                "\"OPTION_B\" TEXT," + // 10: optionB
                "\"OPTION_C\" TEXT," + // 11: optionC
                "\"OPTION_D\" TEXT," + // 12: optionD
                "\"OPTION_E\" TEXT," + // 13: optionE
                "\"OPTION_F\" TEXT," + // 14: optionF
                "\"OPTION_G\" TEXT," + // 15: optionG
                "\"OPTION_H\" TEXT," + // 16: optionH
                "\"COM_EXPLAIN\" TEXT," + // 17: comExplain
                "\"CONCISE_EXPLAIN\" TEXT," + // 18: conciseExplain
                "\"KEYWORDS\" TEXT," + // 19: keywords
                "\"ASSURED_KEYWORDS\" TEXT," + // 20: assuredKeywords
                "\"ILLITERACY_EXPLAIN\" TEXT," + // 21: illiteracyExplain
                "\"ILLITERACY_KEYWORDS\" TEXT," + // 22: illiteracyKeywords
                "\"DIFFICULTY\" TEXT," + // 23: difficulty
                "\"WRONG_RATE\" TEXT," + // 24: wrongRate
                "\"OPTION_TYPE\" TEXT," + // 25: optionType
                "\"FALSE_COUNT\" TEXT," + // 26: falseCount
                "\"TRUE_COUNT\" TEXT," + // 27: trueCount
                "\"MEDIA_CONTENT\" TEXT," + // 28: mediaContent
                "\"MEDIA_HEIGHT\" TEXT," + // 29: mediaHeight
                "\"MEDIA_WIDTH\" TEXT," + // 30: mediaWidth
                "\"IS_CHECK\" TEXT," + // 31: isCheck
                "\"UPDATE_TIME\" TEXT," + // 32: updateTime
                "\"SUBJECT\" INTEGER," + // 33: subject
                "\"CAR_TYPE\" TEXT);"); // 34: carType
        // Four single-column ascending indexes cover ID, QUESTION_ID, SUBJECT and CAR_TYPE, so
        // queries that filter on those columns can avoid a full table scan; they are created after
        // the table because each one refers to it.
        db.execSQL("CREATE INDEX " + constraint + "IDX_EXAM_QUESTION_ID ON \"EXAM_QUESTION\" (\"ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_EXAM_QUESTION_QUESTION_ID ON \"EXAM_QUESTION\" (\"QUESTION_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_EXAM_QUESTION_SUBJECT ON \"EXAM_QUESTION\" (\"SUBJECT\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_EXAM_QUESTION_CAR_TYPE ON \"EXAM_QUESTION\" (\"CAR_TYPE\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // In SQLite, dropping a table also removes its indexes, so the four indexes from
        // createTable need no separate DROP; ifExists stops the statement from failing when the
        // table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EXAM_QUESTION\"";
        db.execSQL(sql);
    }

    /**
     * Fills a prepared insert or update statement from the entity, one column per getter, with
     * bind position equal to the property ordinal plus one.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ExamQuestion entity) {
        // The statement is reused from one entity to the next, so clearing it first is what lets a
        // null field end up as NULL; without it, a skipped null would keep the value bound for the
        // previous entity.
        stmt.clearBindings();
 
        // A null realId leaves position 1 unbound, which inserts NULL into "_id", and SQLite then
        // assigns the next autoincrement key that updateKeyAfterInsert writes back.
        Long realId = entity.getRealId();
        if (realId != null) {
            stmt.bindLong(1, realId);
        }
 
        // Example of the position rule: id has ordinal 1, so it goes to position 2; each later
        // field follows the same pattern up to carType at position 35.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String questionId = entity.getQuestionId();
        if (questionId != null) {
            stmt.bindString(3, questionId);
        }
 
        String mediaType = entity.getMediaType();
        if (mediaType != null) {
            stmt.bindString(4, mediaType);
        }
 
        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(5, chapterId);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(6, label);
        }
 
        String question = entity.getQuestion();
        if (question != null) {
            stmt.bindString(7, question);
        }
 
        String mediaId = entity.getMediaId();
        if (mediaId != null) {
            stmt.bindString(8, mediaId);
        }
 
        String answer = entity.getAnswer();
        if (answer != null) {
            stmt.bindString(9, answer);
        }
 
        String optionA = entity.getOptionA();
        if (optionA != null) {
            stmt.bindString(10, optionA);
        }
 
        String optionB = entity.getOptionB();
        if (optionB != null) {
            stmt.bindString(11, optionB);
        }
 
        String optionC = entity.getOptionC();
        if (optionC != null) {
            stmt.bindString(12, optionC);
        }
 
        String optionD = entity.getOptionD();
        if (optionD != null) {
            stmt.bindString(13, optionD);
        }
 
        String optionE = entity.getOptionE();
        if (optionE != null) {
            stmt.bindString(14, optionE);
        }
 
        String optionF = entity.getOptionF();
        if (optionF != null) {
            stmt.bindString(15, optionF);
        }
 
        String optionG = entity.getOptionG();
        if (optionG != null) {
            stmt.bindString(16, optionG);
        }
 
        String optionH = entity.getOptionH();
        if (optionH != null) {
            stmt.bindString(17, optionH);
        }
 
        String comExplain = entity.getComExplain();
        if (comExplain != null) {
            stmt.bindString(18, comExplain);
        }
 
        String conciseExplain = entity.getConciseExplain();
        if (conciseExplain != null) {
            stmt.bindString(19, conciseExplain);
        }
 
        String keywords = entity.getKeywords();
        if (keywords != null) {
            stmt.bindString(20, keywords);
        }
 
        String assuredKeywords = entity.getAssuredKeywords();
        if (assuredKeywords != null) {
            stmt.bindString(21, assuredKeywords);
        }
 
        String illiteracyExplain = entity.getIlliteracyExplain();
        if (illiteracyExplain != null) {
            stmt.bindString(22, illiteracyExplain);
        }
 
        String illiteracyKeywords = entity.getIlliteracyKeywords();
        if (illiteracyKeywords != null) {
            stmt.bindString(23, illiteracyKeywords);
        }
 
        String difficulty = entity.getDifficulty();
        if (difficulty != null) {
            stmt.bindString(24, difficulty);
        }
 
        String wrongRate = entity.getWrongRate();
        if (wrongRate != null) {
            stmt.bindString(25, wrongRate);
        }
 
        String optionType = entity.getOptionType();
        if (optionType != null) {
            stmt.bindString(26, optionType);
        }
 
        String falseCount = entity.getFalseCount();
        if (falseCount != null) {
            stmt.bindString(27, falseCount);
        }
 
        String trueCount = entity.getTrueCount();
        if (trueCount != null) {
            stmt.bindString(28, trueCount);
        }
 
        String mediaContent = entity.getMediaContent();
        if (mediaContent != null) {
            stmt.bindString(29, mediaContent);
        }
 
        String mediaHeight = entity.getMediaHeight();
        if (mediaHeight != null) {
            stmt.bindString(30, mediaHeight);
        }
 
        String mediaWidth = entity.getMediaWidth();
        if (mediaWidth != null) {
            stmt.bindString(31, mediaWidth);
        }
 
        String isCheck = entity.getIsCheck();
        if (isCheck != null) {
            stmt.bindString(32, isCheck);
        }
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(33, updateTime);
        }
 
        // The Integer is unboxed and widened to long for bindLong, matching the INTEGER column
        // type; a null subject is left as NULL rather than written as 0.
        Integer subject = entity.getSubject();
        if (subject != null) {
            stmt.bindLong(34, subject);
        }
 
        // Last column: its position, 35, equals the total column count in createTable, which is a
        // quick check that the two lists still line up.
        String carType = entity.getCarType();
        if (carType != null) {
            stmt.bindString(35, carType);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but for a raw Android SQLiteStatement; the
     * two bodies have to be changed together, or rows written through one path will differ from
     * rows written through the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ExamQuestion entity) {
        // Cleared for the same reason as in the other overload, so that null fields on this path
        // are stored as NULL and not as leftover values.
        stmt.clearBindings();
 
        Long realId = entity.getRealId();
        if (realId != null) {
            stmt.bindLong(1, realId);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String questionId = entity.getQuestionId();
        if (questionId != null) {
            stmt.bindString(3, questionId);
        }
 
        String mediaType = entity.getMediaType();
        if (mediaType != null) {
            stmt.bindString(4, mediaType);
        }
 
        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(5, chapterId);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(6, label);
        }
 
        String question = entity.getQuestion();
        if (question != null) {
            stmt.bindString(7, question);
        }
 
        String mediaId = entity.getMediaId();
        if (mediaId != null) {
            stmt.bindString(8, mediaId);
        }
 
        String answer = entity.getAnswer();
        if (answer != null) {
            stmt.bindString(9, answer);
        }
 
        String optionA = entity.getOptionA();
        if (optionA != null) {
            stmt.bindString(10, optionA);
        }
 
        String optionB = entity.getOptionB();
        if (optionB != null) {
            stmt.bindString(11, optionB);
        }
 
        String optionC = entity.getOptionC();
        if (optionC != null) {
            stmt.bindString(12, optionC);
        }
 
        String optionD = entity.getOptionD();
        if (optionD != null) {
            stmt.bindString(13, optionD);
        }
 
        String optionE = entity.getOptionE();
        if (optionE != null) {
            stmt.bindString(14, optionE);
        }
 
        String optionF = entity.getOptionF();
        if (optionF != null) {
            stmt.bindString(15, optionF);
        }
 
        String optionG = entity.getOptionG();
        if (optionG != null) {
            stmt.bindString(16, optionG);
        }
 
        String optionH = entity.getOptionH();
        if (optionH != null) {
            stmt.bindString(17, optionH);
        }
 
        String comExplain = entity.getComExplain();
        if (comExplain != null) {
            stmt.bindString(18, comExplain);
        }
 
        String conciseExplain = entity.getConciseExplain();
        if (conciseExplain != null) {
            stmt.bindString(19, conciseExplain);
        }
 
        String keywords = entity.getKeywords();
        if (keywords != null) {
            stmt.bindString(20, keywords);
        }
 
        String assuredKeywords = entity.getAssuredKeywords();
        if (assuredKeywords != null) {
            stmt.bindString(21, assuredKeywords);
        }
 
        String illiteracyExplain = entity.getIlliteracyExplain();
        if (illiteracyExplain != null) {
            stmt.bindString(22, illiteracyExplain);
        }
 
        String illiteracyKeywords = entity.getIlliteracyKeywords();
        if (illiteracyKeywords != null) {
            stmt.bindString(23, illiteracyKeywords);
        }
 
        String difficulty = entity.getDifficulty();
        if (difficulty != null) {
            stmt.bindString(24, difficulty);
        }
 
        String wrongRate = entity.getWrongRate();
        if (wrongRate != null) {
            stmt.bindString(25, wrongRate);
        }
 
        String optionType = entity.getOptionType();
        if (optionType != null) {
            stmt.bindString(26, optionType);
        }
 
        String falseCount = entity.getFalseCount();
        if (falseCount != null) {
            stmt.bindString(27, falseCount);
        }
 
        String trueCount = entity.getTrueCount();
        if (trueCount != null) {
            stmt.bindString(28, trueCount);
        }
 
        String mediaContent = entity.getMediaContent();
        if (mediaContent != null) {
            stmt.bindString(29, mediaContent);
        }
 
        String mediaHeight = entity.getMediaHeight();
        if (mediaHeight != null) {
            stmt.bindString(30, mediaHeight);
        }
 
        String mediaWidth = entity.getMediaWidth();
        if (mediaWidth != null) {
            stmt.bindString(31, mediaWidth);
        }
 
        String isCheck = entity.getIsCheck();
        if (isCheck != null) {
            stmt.bindString(32, isCheck);
        }
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(33, updateTime);
        }
 
        Integer subject = entity.getSubject();
        if (subject != null) {
            stmt.bindLong(34, subject);
        }
 
        String carType = entity.getCarType();
        if (carType != null) {
            stmt.bindString(35, carType);
        }
    }

    /**
     * Reads only the key column at the row's offset; a NULL "_id" gives null instead of the 0 that
     * getLong would return.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ExamQuestion readEntity(Cursor cursor, int offset) {
        // Builds a new entity from a cursor row, reading column offset + ordinal for each field; a
        // non-zero offset lets one row carry several entities' columns side by side, for example
        // offset 35 puts realId at column 35 and carType at 69.
        ExamQuestion entity = new ExamQuestion( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // realId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // questionId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mediaType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // chapterId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // label
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // question
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // mediaId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // answer
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // optionA
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // optionB
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // optionC
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // optionD
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // optionE
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // optionF
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // optionG
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // optionH
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // comExplain
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // conciseExplain
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // keywords
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // assuredKeywords
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // illiteracyExplain
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // illiteracyKeywords
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // difficulty
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // wrongRate
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // optionType
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // falseCount
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // trueCount
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // mediaContent
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // mediaHeight
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // mediaWidth
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // isCheck
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // updateTime
            cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33), // subject
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34) // carType
        );
        // The argument order above must match the ExamQuestion constructor's parameter order
        // exactly, because nearly all fields share the String type and a swap would still compile.
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ExamQuestion entity, int offset) {
        // Refreshes an existing instance in place instead of allocating a new one; every setter
        // runs, including with null, so no field keeps a value from before the reload.
        entity.setRealId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setQuestionId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMediaType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setChapterId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLabel(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setQuestion(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMediaId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAnswer(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setOptionA(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setOptionB(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setOptionC(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setOptionD(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setOptionE(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setOptionF(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setOptionG(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setOptionH(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setComExplain(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setConciseExplain(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setKeywords(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setAssuredKeywords(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setIlliteracyExplain(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setIlliteracyKeywords(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setDifficulty(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setWrongRate(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setOptionType(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setFalseCount(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setTrueCount(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setMediaContent(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setMediaHeight(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setMediaWidth(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setIsCheck(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setUpdateTime(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        // getInt is autoboxed to Integer here; the isNull check is what keeps a NULL SUBJECT from
        // becoming 0.
        entity.setSubject(cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33));
        entity.setCarType(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ExamQuestion entity, long rowId) {
        // For a table whose key is INTEGER PRIMARY KEY, the row id SQLite returns from the insert
        // is the "_id" value, so copying it into realId keeps the entity in step with its stored
        // row.
        entity.setRealId(rowId);
        // The returned key is what AbstractDao uses to identify the entity after the insert.
        return rowId;
    }
    
    @Override
    public Long getKey(ExamQuestion entity) {
        // A null entity is answered with a null key instead of an exception.
        if(entity != null) {
            return entity.getRealId();
        } else {
            return null;
        }
    }
    
    @Override
    public boolean hasKey(ExamQuestion entity) {
        // An entity counts as persisted-keyed only when realId is set; one built with a null
        // realId is treated as keyless and receives its key on insert.
        return entity.getRealId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that this entity type can be updated, refreshed and
        // deleted by key, and not only inserted.
        return true;
    }
    
}
