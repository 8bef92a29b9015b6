package com.like.begindrive.answer

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.like.begindrive.R
import com.like.begindrive.app.MyApplication
import com.like.begindrive.entity.ExamQuestionHandler
import com.like.begindrive.entity.QuestionExtra
import com.like.begindrive.entity.dao.QuestionExtraDao
import com.like.begindrive.feature.answer.AnswerActivity
import com.like.begindrive.nextStarted
import com.like.begindrive.opened
import com.like.begindrive.pass
import com.like.begindrive.waitFor
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/** Closes the screens this test opened, as the user backs out, so none of them hears the next test's events. */
fun closeAll() {
    opened.asReversed().filter { !it.get().isDestroyed && it.get().application === RuntimeEnvironment.getApplication() }
        .forEach { it.pause().stop().destroy() }
    opened.clear()
    pass()
}

/** The activity the last click started, built with the intent it was started with. */
fun <T : Activity> started(type: Class<T>, intent: Intent? = nextStarted()): ActivityController<T> {
    assertEquals(type.name, intent?.component?.className)
    return Robolectric.buildActivity(type, intent).setup().also { opened.add(it) }
}

/** Taps until the tap starts a screen (the button waits for its data), and gives that screen's intent. */
fun Activity.tapUntilStarted(id: Int): Intent {
    var next: Intent? = null
    waitFor {
        click(id)
        next = nextStarted()
        next != null
    }
    return next!!
}

fun Activity.click(id: Int) {
    findViewById<View>(id).performClick()
    pass()
}

fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

val AnswerActivity.banner: Banner<*, *> get() = findViewById(R.id.questionBanner)

fun AnswerActivity.loaded(): AnswerActivity = apply { waitFor { questionAnswerAdapter.getAllData().isNotEmpty() }; pass() }

fun AnswerActivity.current() = questionAnswerAdapter.getData(banner.currentItem)

fun AnswerActivity.page(): View = (banner.viewPager2.getChildAt(0) as RecyclerView)
    .findViewHolderForAdapterPosition(banner.currentItem)!!.itemView

/** Taps the options with these letters on the page shown. */
fun AnswerActivity.choose(keys: List<String>) = keys.forEach { key ->
    val list = page().findViewById<RecyclerView>(R.id.lstAnswer)
    (0 until list.childCount).map { list.getChildAt(it) }
        .first { it.findViewById<TextView>(R.id.tvOptionName).text == key }.performClick()
    pass()
}

/** The letters of the right answer, or of one wrong option, to the question shown. */
fun AnswerActivity.keys(right: Boolean): List<String> {
    val options = ExamQuestionHandler.INSTANCE.getOptions(current().examQuestion)
    return if (right) options.filter { it.isCorrect }.map { it.key } else listOf(options.first { !it.isCorrect }.key)
}

/** Chooses the right or a wrong answer on the page shown, confirming a multiple-choice one. */
fun AnswerActivity.answer(right: Boolean) {
    val multiple = current().examQuestion.optionType == "2"
    choose(keys(right))
    if (multiple) page().findViewById<View>(R.id.btnConfirm).performClick()
    pass()
}

fun extraDao(): QuestionExtraDao =
    (RuntimeEnvironment.getApplication() as MyApplication).getDaoSession().questionExtraDao

/** The row as stored, not the entity the screen holds in memory. */
fun savedExtra(questionId: String): QuestionExtra? =
    extraDao().apply { detachAll() }.queryBuilder().where(QuestionExtraDao.Properties.QuestionId.eq(questionId)).unique()

fun answerRecordCount() = (RuntimeEnvironment.getApplication() as MyApplication).getDaoSession().answerRecordDao.count()

