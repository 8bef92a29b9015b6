/*
 * Maps QuestionCollect objects to rows of a two-column SQLite table through greenDAO: an
 * autoincrement _id key and a nullable QUESTION_ID text. The static createTable and dropTable
 * manage the table itself. The bindValues methods copy an object's fields into a prepared
 * statement's numbered parameters. The readEntity and readKey methods rebuild objects from cursor
 * columns starting at a given offset. After an insert, updateKeyAfterInsert writes the new row id
 * back onto the object, so getKey and hasKey then report it.
 */
package com.like.begindrive.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.like.begindrive.entity.QuestionCollect;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "QUESTION_COLLECT".
*/
public class QuestionCollectDao extends AbstractDao<QuestionCollect, Long> {

    public static final String TABLENAME = "QUESTION_COLLECT";

    /**
     * Properties of entity QuestionCollect.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column's position, and readKey and readEntity read
         * that position plus the cursor offset. The ordinals, the CREATE TABLE column order and
         * the bind indexes (ordinal plus one) must therefore agree.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property QuestionId = new Property(1, String.class, "questionId", false, "QUESTION_ID");
    }


    public QuestionCollectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"QUESTION_COLLECT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"QUESTION_ID\" TEXT);"); // 1: questionId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QUESTION_COLLECT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, QuestionCollect entity) {
        // The statement is reused, so values from the previous row are cleared first. A null field
        // then stays unbound and is stored as NULL, and a null id lets AUTOINCREMENT pick the key.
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
    protected final void bindValues(SQLiteStatement stmt, QuestionCollect entity) {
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
    public QuestionCollect readEntity(Cursor cursor, int offset) {
        QuestionCollect entity = new QuestionCollect( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // questionId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, QuestionCollect entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setQuestionId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(QuestionCollect entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(QuestionCollect entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(QuestionCollect entity) {
        // Unlike getKey, this dereferences the entity, so the entity must not be null here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
