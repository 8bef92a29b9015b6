/*
 * Persists QuestionExtra objects in a seven-column SQLite table through greenDAO. It has text
 * columns for question id, car type and answer, integer columns for subject and answer status, and
 * a required collected flag. createTable and dropTable manage the table, and the two bindValues
 * overloads copy fields into a statement by 1-based parameter index. The readEntity pair and
 * readKey rebuild objects from cursor columns counted from an offset. updateKeyAfterInsert stores
 * the generated row id back on the object, where getKey and hasKey then see it.
 */
package com.like.begindrive.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.like.begindrive.entity.QuestionExtra;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "QUESTION_EXTRA".
*/
public class QuestionExtraDao extends AbstractDao<QuestionExtra, Long> {

    public static final String TABLENAME = "QUESTION_EXTRA";

    /**
     * Properties of entity QuestionExtra.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property QuestionId = new Property(1, String.class, "questionId", false, "QUESTION_ID");
        public final static Property CarType = new Property(2, String.class, "carType", false, "CAR_TYPE");
        public final static Property Subject = new Property(3, Integer.class, "subject", false, "SUBJECT");
        public final static Property AnswerStatus = new Property(4, Integer.class, "answerStatus", false, "ANSWER_STATUS");
        public final static Property Answer = new Property(5, String.class, "answer", false, "ANSWER");
        /**
         * isCollect is the only primitive property, so unlike the other columns it can never be
         * null, and it maps to a NOT NULL INTEGER column.
         */
        public final static Property IsCollect = new Property(6, boolean.class, "isCollect", false, "IS_COLLECT");
    }


    public QuestionExtraDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here fixes the positions used by readEntity. Inserting a column in the
        // middle shifts every later offset and bind index.
        db.execSQL("CREATE TABLE " + constraint + "\"QUESTION_EXTRA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"QUESTION_ID\" TEXT," + // 1: questionId
                "\"CAR_TYPE\" TEXT," + // 2: carType
                "\"SUBJECT\" INTEGER," + // 3: subject
                "\"ANSWER_STATUS\" INTEGER," + // 4: answerStatus
                "\"ANSWER\" TEXT," + // 5: answer
                "\"IS_COLLECT\" INTEGER NOT NULL);"); // 6: isCollect
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QUESTION_EXTRA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, QuestionExtra entity) {
        // clearBindings resets parameters left from the previous row, so a null field is stored as
        // NULL rather than as the last bound value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String questionId = entity.getQuestionId();
        if (questionId != null) {
            stmt.bindString(2, questionId);
        }

        String carType = entity.getCarType();
        if (carType != null) {
            stmt.bindString(3, carType);
        }

        Integer subject = entity.getSubject();
        if (subject != null) {
            // Integer fields are widened to long for binding; the SQLite INTEGER column holds
            // either.
            stmt.bindLong(4, subject);
        }

        Integer answerStatus = entity.getAnswerStatus();
        if (answerStatus != null) {
            stmt.bindLong(5, answerStatus);
        }

        String answer = entity.getAnswer();
        if (answer != null) {
            stmt.bindString(6, answer);
        }

        // The flag is always bound because its column is NOT NULL: true becomes 1 and false
        // becomes 0.
        stmt.bindLong(7, entity.getIsCollect() ? 1L: 0L);
    }

    /**
     * Same bindings as the DatabaseStatement overload, but for a raw Android SQLiteStatement. Both
     * overloads must bind the same indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, QuestionExtra entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String questionId = entity.getQuestionId();
        if (questionId != null) {
            stmt.bindString(2, questionId);
        }

        String carType = entity.getCarType();
        if (carType != null) {
            stmt.bindString(3, carType);
        }

        Integer subject = entity.getSubject();
        if (subject != null) {
            stmt.bindLong(4, subject);
        }

        Integer answerStatus = entity.getAnswerStatus();
        if (answerStatus != null) {
            stmt.bindLong(5, answerStatus);
        }

        String answer = entity.getAnswer();
        if (answer != null) {
            stmt.bindString(6, answer);
        }

        stmt.bindLong(7, entity.getIsCollect() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * offset is the cursor column where this entity's columns begin. With offset 3, the id is read
     * from column 3 and isCollect from column 9.
     */
    @Override
    public QuestionExtra readEntity(Cursor cursor, int offset) {
        QuestionExtra entity = new QuestionExtra( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // questionId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // carType
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // subject
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // answerStatus
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // answer
            cursor.getShort(offset + 6) != 0 // isCollect
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, QuestionExtra entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setQuestionId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCarType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSubject(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setAnswerStatus(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setAnswer(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Any non-zero stored value reads as true, so 1 gives true and 0 gives false, matching how
        // bindValues writes the flag.
        entity.setIsCollect(cursor.getShort(offset + 6) != 0);
    }

    /**
     * Called with the row id SQLite produced, so an object inserted with a null id carries its new
     * key afterwards.
     */
    @Override
    protected final Long updateKeyAfterInsert(QuestionExtra entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(QuestionExtra entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(QuestionExtra entity) {
        // hasKey, by contrast, needs a non-null entity.
        return entity.getId() != null;
    }

    /**
     * Returning true lets greenDAO run UPDATE statements for these objects.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
