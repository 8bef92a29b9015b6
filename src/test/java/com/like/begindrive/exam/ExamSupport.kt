package com.like.begindrive.exam

import android.app.Activity
import android.content.Intent
import com.blankj.utilcode.util.SPUtils
import com.like.begindrive.app.MyApplication
import com.like.begindrive.entity.dao.ExamQuestionDao
import com.like.begindrive.entity.dao.QuestionExtraDao
import com.like.begindrive.feature.answer.AnswerActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The intent the app started last, checked to open this screen. */
fun started(type: Class<out Activity>): Intent {
    val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    assertEquals(type.name, intent?.component?.className)
    return intent!!
}

/** Opens the screen with the intent its starter built. */
fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(type, intent).setup().get()

/** Checks that practice was started as NavigateHandler starts it; returns the ids handed over in "extra_ids". */
fun practice(title: String, mode: String, subject: Int = 1): String? {
    val intent = started(AnswerActivity::class.java)
    assertEquals(title, intent.getStringExtra("extra_title"))
    assertEquals(mode, intent.getStringExtra("extra_answer_mode"))
    assertEquals(subject, intent.getIntExtra("extra_subject", 0))
    return SPUtils.getInstance().getString("extra_ids")
}

private val app get() = RuntimeEnvironment.getApplication() as MyApplication

/** Sets a question's answer status and collect flag in begin_drive.db, as answering and collecting save them. */
fun mark(questionId: String, status: Int, collect: Boolean = false) {
    app.getDaoSession("question.db") // seeds the bank, with a progress row for each question, first
    val extraDao = app.getDaoSession().questionExtraDao
    val extra = extraDao.queryBuilder().where(QuestionExtraDao.Properties.QuestionId.eq(questionId)).unique()
        ?: app.getDaoSession("question.db").examQuestionDao.queryBuilder()
            .where(ExamQuestionDao.Properties.QuestionId.eq(questionId)).unique().toQuestionExtra()
    extra.answerStatus = status
    extra.isCollect = collect
    extraDao.insertOrReplace(extra)
}

