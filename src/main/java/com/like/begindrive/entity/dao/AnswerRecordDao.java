/*
 * Maps AnswerRecord to the ANSWER_RECORD table for greenDAO: createTable and dropTable shape the
 * table, bindValues writes an entity's fields into a statement by position, and readEntity reads
 * them back by the same positions. Property index, cursor offset, bind position minus one and
 * constructor argument order must stay aligned, so adding a field means changing all of them
 * together.
 */
package com.like.begindrive.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.like.begindrive.entity.AnswerRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ANSWER_RECORD".
*/
public class AnswerRecordDao extends AbstractDao<AnswerRecord, Long> {

    public static final String TABLENAME = "ANSWER_RECORD";

    /**
     * Properties of entity AnswerRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the field's position, Java type, field name, whether it is the key
         * and the column name; positions 0 to 5 are the cursor offsets readEntity uses and, plus
         * one, the bind positions in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property QuestionId = new Property(1, String.class, "questionId", false, "QUESTION_ID");
        public final static Property Answer = new Property(2, String.class, "answer", false, "ANSWER");
        public final static Property IsCorrect = new Property(3, boolean.class, "isCorrect", false, "IS_CORRECT");
        public final static Property CreateDate = new Property(4, java.util.Date.class, "createDate", false, "CREATE_DATE");
        public final static Property UpdateDate = new Property(5, java.util.Date.class, "updateDate", false, "UPDATE_DATE");
    }


    public AnswerRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and leaves an
        // existing table alone; with false, creating a table that exists fails. IS_CORRECT is the
        // only NOT NULL column because isCorrect is a primitive.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ANSWER_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"QUESTION_ID\" TEXT," + // 1: questionId
                "\"ANSWER\" TEXT," + // 2: answer
                "\"IS_CORRECT\" INTEGER NOT NULL," + // 3: isCorrect
                "\"CREATE_DATE\" INTEGER," + // 4: createDate
                "\"UPDATE_DATE\" INTEGER);"); // 5: updateDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite raises an error if the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ANSWER_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AnswerRecord entity) {
        // The statement is reused across entities and null fields are skipped rather than bound,
        // so without clearing, a null field would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String questionId = entity.getQuestionId();
        if (questionId != null) {
            stmt.bindString(2, questionId);
        }

        String answer = entity.getAnswer();
        if (answer != null) {
            stmt.bindString(3, answer);
        }

        // SQLite has no boolean type, so the flag goes in as 1 or 0 and is read back by testing
        // for nonzero.
        stmt.bindLong(4, entity.getIsCorrect() ? 1L: 0L);

        java.util.Date createDate = entity.getCreateDate();
        if (createDate != null) {
            // Stored as epoch milliseconds, matching the INTEGER column.
            stmt.bindLong(5, createDate.getTime());
        }

        java.util.Date updateDate = entity.getUpdateDate();
        if (updateDate != null) {
            stmt.bindLong(6, updateDate.getTime());
        }
    }

    /**
     * Same bindings for the platform's SQLiteStatement; the two overloads must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AnswerRecord entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String questionId = entity.getQuestionId();
        if (questionId != null) {
            stmt.bindString(2, questionId);
        }

        String answer = entity.getAnswer();
        if (answer != null) {
            stmt.bindString(3, answer);
        }

        stmt.bindLong(4, entity.getIsCorrect() ? 1L: 0L);

        java.util.Date createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindLong(5, createDate.getTime());
        }

        java.util.Date updateDate = entity.getUpdateDate();
        if (updateDate != null) {
            stmt.bindLong(6, updateDate.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the row's first column, at the given offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AnswerRecord readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so with offset 3 the id is
        // read from column 3 and updateDate from column 8; each nullable column is tested with
        // isNull first so a NULL stays null instead of being read as a number.
        AnswerRecord entity = new AnswerRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // questionId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // answer
            cursor.getShort(offset + 3) != 0, // isCorrect
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // createDate
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)) // updateDate
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AnswerRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setQuestionId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAnswer(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // No null test here: IS_CORRECT is NOT NULL.
        entity.setIsCorrect(cursor.getShort(offset + 3) != 0);
        entity.setCreateDate(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setUpdateDate(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
    }

    @Override
    protected final Long updateKeyAfterInsert(AnswerRecord entity, long rowId) {
        // Writes SQLite's generated row id back so the entity has its key right after insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AnswerRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AnswerRecord entity) {
        // A null id marks an entity that has never been inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
