/*
 * Ties the five DAOs into one schema: its static methods create or drop every table, its
 * constructor registers each DAO class against the wrapped database, and newSession builds a
 * DaoSession from those registrations. OpenHelper runs the table creation when the database file
 * is first made.
 */
package com.like.begindrive.entity.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;


/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper as the database version; raising it is what makes Android take the
     * upgrade path on existing files.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // The same five tables are created whichever database file is open.
        ExamQuestionDao.createTable(db, ifNotExists);
        QuestionExtraDao.createTable(db, ifNotExists);
        AnswerRecordDao.createTable(db, ifNotExists);
        WrongRecordDao.createTable(db, ifNotExists);
        QuestionCollectDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        ExamQuestionDao.dropTable(db, ifExists);
        QuestionExtraDao.dropTable(db, ifExists);
        AnswerRecordDao.dropTable(db, ifExists);
        WrongRecordDao.dropTable(db, ifExists);
        QuestionCollectDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        super(new StandardDatabase(db), SCHEMA_VERSION);
        registerDaoClass(ExamQuestionDao.class);
        registerDaoClass(QuestionExtraDao.class);
        registerDaoClass(AnswerRecordDao.class);
        registerDaoClass(WrongRecordDao.class);
        registerDaoClass(QuestionCollectDao.class);
    }

    /**
     * Session scope makes a session hand back the same object each time a row with the same key is
     * loaded.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false here: the database is new, so a plain CREATE TABLE is expected to succeed.
            createAllTables(db, false);
        }
    }

}
