/*
 * Holds one DAO per entity for a database opened through DaoMaster. The constructor copies each
 * registered config, gives the copy an identity scope of the requested type, builds the DAO on it
 * and registers the DAO by entity class, so generic calls on the session find the right DAO. The
 * getters hand out these fixed DAOs, and clear drops what the scopes have cached.
 */
package com.like.begindrive.entity.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.like.begindrive.entity.AnswerRecord;
import com.like.begindrive.entity.ExamQuestion;
import com.like.begindrive.entity.QuestionCollect;
import com.like.begindrive.entity.QuestionExtra;
import com.like.begindrive.entity.WrongRecord;

/**
 * One DAO per entity of a database; clear() empties their identity scopes.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig examQuestionDaoConfig;
    private final DaoConfig questionExtraDaoConfig;
    private final DaoConfig answerRecordDaoConfig;
    private final DaoConfig wrongRecordDaoConfig;
    private final DaoConfig questionCollectDaoConfig;

    private final ExamQuestionDao examQuestionDao;
    private final QuestionExtraDao questionExtraDao;
    private final AnswerRecordDao answerRecordDao;
    private final WrongRecordDao wrongRecordDao;
    private final QuestionCollectDao questionCollectDao;

    public DaoSession(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The config is cloned so this session's identity scope is its own and not shared with
        // other sessions from the same master; a DAO class missing from the map makes this line
        // throw NullPointerException.
        examQuestionDaoConfig = daoConfigMap.get(ExamQuestionDao.class).clone();
        examQuestionDaoConfig.initIdentityScope(type);

        questionExtraDaoConfig = daoConfigMap.get(QuestionExtraDao.class).clone();
        questionExtraDaoConfig.initIdentityScope(type);

        answerRecordDaoConfig = daoConfigMap.get(AnswerRecordDao.class).clone();
        answerRecordDaoConfig.initIdentityScope(type);

        wrongRecordDaoConfig = daoConfigMap.get(WrongRecordDao.class).clone();
        wrongRecordDaoConfig.initIdentityScope(type);

        questionCollectDaoConfig = daoConfigMap.get(QuestionCollectDao.class).clone();
        questionCollectDaoConfig.initIdentityScope(type);

        examQuestionDao = new ExamQuestionDao(examQuestionDaoConfig, this);
        questionExtraDao = new QuestionExtraDao(questionExtraDaoConfig, this);
        answerRecordDao = new AnswerRecordDao(answerRecordDaoConfig, this);
        wrongRecordDao = new WrongRecordDao(wrongRecordDaoConfig, this);
        questionCollectDao = new QuestionCollectDao(questionCollectDaoConfig, this);

        // Registering by entity class lets the session's generic insert, load and delete calls
        // find the DAO for an entity's type.
        registerDao(ExamQuestion.class, examQuestionDao);
        registerDao(QuestionExtra.class, questionExtraDao);
        registerDao(AnswerRecord.class, answerRecordDao);
        registerDao(WrongRecord.class, wrongRecordDao);
        registerDao(QuestionCollect.class, questionCollectDao);
    }

    /**
     * After clearing, later loads build fresh objects from the database instead of returning
     * cached ones, which matters when rows were changed outside this session.
     */
    public void clear() {
        examQuestionDaoConfig.clearIdentityScope();
        questionExtraDaoConfig.clearIdentityScope();
        answerRecordDaoConfig.clearIdentityScope();
        wrongRecordDaoConfig.clearIdentityScope();
        questionCollectDaoConfig.clearIdentityScope();
    }

    /**
     * The same DAO instance is returned on every call for the session's lifetime.
     */
    public ExamQuestionDao getExamQuestionDao() {
        return examQuestionDao;
    }

    public QuestionExtraDao getQuestionExtraDao() {
        return questionExtraDao;
    }

    public AnswerRecordDao getAnswerRecordDao() {
        return answerRecordDao;
    }

    public WrongRecordDao getWrongRecordDao() {
        return wrongRecordDao;
    }

    public QuestionCollectDao getQuestionCollectDao() {
        return questionCollectDao;
    }

}
