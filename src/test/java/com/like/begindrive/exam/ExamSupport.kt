package com.like.begindrive.exam

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.like.begindrive.MainActivity
import com.like.begindrive.app.MyApplication
import com.like.begindrive.entity.dao.ExamQuestionDao
import com.like.begindrive.entity.dao.QuestionExtraDao
import com.like.begindrive.feature.answer.AnswerActivity
import com.like.begindrive.feature.exam.ExamFragment
import com.like.begindrive.storage.sp.PropertiesHandler
import com.like.begindrive.waitFor
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Runs the main looper's tasks due within ms (layout passes, delayed posts). */
fun pass(ms: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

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

/** The text of the last toast (ToastUtils puts it in the toast's view). */
fun toast(): String? = ShadowToast.getLatestToast()?.let { ShadowToast.getTextOfLatestToast() ?: it.view?.texts() }

private fun View.texts(): String = when (this) {
    is TextView -> text.toString()
    is ViewGroup -> (0 until childCount).joinToString("") { getChildAt(it).texts() }
    else -> ""
}

/** The exam tab as MainActivity shows it (consent given before), once its Updater has filled question.db. */
fun openExamTab(): ExamFragment {
    PropertiesHandler.INSTANCE.setValue("IS_PROPERTIES_SHOW", true)
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    waitFor { PropertiesHandler.INSTANCE.getValue("question_version", 1) > 1 }
    return main.supportFragmentManager.fragments.first { it is ExamFragment } as ExamFragment
}

/** The row shown at this position, laid out. */
fun RecyclerView.row(position: Int): View {
    pass()
    scrollToPosition(position)
    pass()
    return findViewHolderForAdapterPosition(position)!!.itemView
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

