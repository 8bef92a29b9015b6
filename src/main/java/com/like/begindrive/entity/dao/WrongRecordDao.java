/*
 * Stores WrongRecord objects in a two-column SQLite table via greenDAO: an autoincrement _id key
 * and a nullable QUESTION_ID text. Rows are written by binding an object's id and questionId to
 * statement parameters 1 and 2. They are read back from cursor columns offset and offset + 1.
 * updateKeyAfterInsert copies the generated row id onto the object, so getKey and hasKey report it
 * afterwards.
 */
package com.like.begindrive.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.like.begindrive.entity.WrongRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WRONG_RECORD".
*/
public class WrongRecordDao extends AbstractDao<WrongRecord, Long> {

    public static final String TABLENAME = "WRONG_RECORD";

    /**
     * Properties of entity WrongRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal, 0 or 1, is the column position used with the cursor offset; its bind index
         * is one higher.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property QuestionId = new Property(1, String.class, "questionId", false, "QUESTION_ID");
    }


    public WrongRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows, so a new record never
        // takes an old record's key.
        db.execSQL("CREATE TABLE " + constraint + "\"WRONG_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"QUESTION_ID\" TEXT);"); // 1: questionId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false this is a plain DROP TABLE, which SQLite rejects when the table is
        // absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WRONG_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WrongRecord entity) {
        // Clearing first matters because the statement is reused. Without it, a null questionId
        // would keep the previous row's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String questionId = entity.getQuestionId();
        if (questionId != null) {
            stmt.bindString(2, questionId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WrongRecord entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String questionId = entity.getQuestionId();
        if (questionId != null) {
            stmt.bindString(2, questionId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public WrongRecord readEntity(Cursor cursor, int offset) {
        WrongRecord entity = new WrongRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // questionId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WrongRecord entity, int offset) {
        // Overwrites both fields of an existing object in place, so an instance already held can
        // be refreshed from the row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setQuestionId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(WrongRecord entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WrongRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WrongRecord entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
