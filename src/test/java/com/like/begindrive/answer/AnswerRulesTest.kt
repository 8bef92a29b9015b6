/*
 * Checks the rules the answer screens rest on: how option answers are encoded and graded, the
 * submit dialog's score and result, where order practice resumes, and the limits placed on non-VIP
 * users. Tests that need the question bank open the exam tab through openExamTab, which waits for
 * the update, then start AnswerActivity from a click with started and drive it through the helpers
 * in AnswerSupport. Stored answers are checked with savedExtra, which reads the database row
 * rather than the entity in memory. Preferences are cleared before each test and every opened
 * screen is closed after it.
 */
package com.like.begindrive.answer

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.SPUtils
import com.like.begindrive.AppTestRunner
import com.like.begindrive.R
import com.like.begindrive.app.MyApplication
import com.like.begindrive.entity.ExamQuestion
import com.like.begindrive.entity.ExamQuestionHandler
import com.like.begindrive.entity.QuestionExtra
import com.like.begindrive.feature.answer.AnswerActivity
import com.like.begindrive.feature.answer.SubmitDlgFragment
import com.like.begindrive.feature.answer.handler.NavigateHandler
import com.like.begindrive.feature.vip.VipActivity
import com.like.begindrive.nextStarted
import com.like.begindrive.openExamTab
import com.like.begindrive.pass
import com.like.begindrive.retrofit.resp.exam.ExamRule
import com.like.begindrive.storage.sp.PropertiesHandler
import com.like.begindrive.waitFor
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** The rules the answer modes rest on: answer codes, the submit dialog's score, order practice's resume point, the VIP gates. */
@RunWith(AppTestRunner::class)
class AnswerRulesTest {

    @Before
    fun clear() = SPUtils.getInstance().clear()

    /**
     * Closes every screen opened through openExamTab or started, so none hears the next test's
     * events.
     */
    @After
    fun close() = closeAll()

    @Test
    fun answerCodesGradeJudgementSingleAndMultipleChoice() {
        val handler = ExamQuestionHandler.INSTANCE
        // Answers are sums of option values; the assertions below fit A=16, B=32, C=64, D=128, so
        // "112" marks A, B and C correct.
        val multi = ExamQuestion().apply {
            optionA = "a"; optionB = "b"; optionC = "c"; optionD = "d"; answer = "112"
        }
        val options = handler.getOptions(multi)
        assertEquals(listOf(true, true, true, false), options.map { it.isCorrect })
        options.forEach { it.isSelected = it.isCorrect }
        assertEquals("112", handler.getAnswer(options))
        options[3].isSelected = true
        // Adding D to the correct three gives 112+128=240.
        assertEquals("240", handler.getAnswer(options))
        options[0].isSelected = false
        options[3].isSelected = false
        // Dropping A and D leaves B and C, 32+64=96.
        assertEquals("96", handler.getAnswer(options))
        // 160 is 32+128, which names B and D.
        assertEquals(listOf("B", "D"), handler.getAnswerName("160"))

        // A two-option question uses the same values: answer "32" makes the second option correct.
        val judgement = handler.getOptions(ExamQuestion().apply { optionA = "正确"; optionB = "错误"; answer = "32" })
        judgement[1].isSelected = true
        assertEquals("32", handler.getAnswer(judgement))
        assertEquals(listOf(false, true), judgement.map { it.isCorrect })
    }

    @Test
    fun anOptionIsGradedByItsLetterWhenAnEarlierOptionIsEmpty() {
        val main = openExamTab().requireActivity()
        (RuntimeEnvironment.getApplication() as MyApplication).getDaoSession("question.db").examQuestionDao.insert(ExamQuestion().apply {
            // optionA is left unset, so the question's first shown option is B.
            id = "1006"; questionId = "1006"; carType = "car"; subject = 1; optionType = "1"; answer = "32"
            question = "驾驶人连续驾驶4小时以上，停车休息的时间不得少于多少？"; optionB = "20分钟"; optionC = "10分钟"; optionD = "5分钟"
            comExplain = ""; conciseExplain = ""; illiteracyExplain = ""
        })
        main.click(R.id.rlExamSort)
        val a = started(AnswerActivity::class.java).get().loaded()
        // Moves the banner straight to the inserted question, wherever it falls in the list.
        a.banner.setCurrentItem(a.questionAnswerAdapter.getAllData().indexOfFirst { it.examQuestion.questionId == "1006" })
        pass()
        a.choose(listOf("B"))
        // Choosing B saves answer "32" with status 1, so the grade follows the option's letter and
        // not its position among the options shown.
        assertEquals(listOf("32", 1), savedExtra("1006")!!.run { listOf(answer, answerStatus) })
    }

    @Test
    fun submitDialogScoresCorrectAnswersAgainstThePassMark() {
        // A bare FragmentActivity hosts the dialog, so no app screen or server is needed.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = SubmitDlgFragment()
        dialog.setExamRule(ExamRule("", "car", "kemu1", 1, 30, 30, 90, 4, 30, 2700, 120))
        // With these counts the dialog shows 1 error, 0 unfinished and 90 points, a pass, and
        // hides the continue button.
        dialog.setupData(0, 1, 0, 3)
        dialog.show(host.supportFragmentManager, "submit_dlg")
        pass()
        fun shown(id: Int) = dialog.requireView().findViewById<TextView>(id)
        assertEquals(listOf("1", "0", "90", "考试通过"), listOf(R.id.tvErrorNum, R.id.tvUnFinished, R.id.tvScore, R.id.tvResult).map { shown(it).text.toString() })
        assertEquals(View.GONE, shown(R.id.tvContinue).visibility)
        // Updates the dialog already shown; the new counts bring the score down to 60, a fail.
        dialog.setupData(0, 1, 1, 2)
        assertEquals(listOf("60", "成绩不合格"), listOf(R.id.tvScore, R.id.tvResult).map { shown(it).text.toString() })
    }

    @Test
    fun orderPracticeOpensAfterTheLastAnsweredQuestionButNotPastTheEnd() {
        val main = openExamTab().requireActivity()
        // Opens order practice from the exam tab, reads the current question number and closes the
        // screen again so the next reopen starts fresh.
        fun reopen(): String {
            main.click(R.id.rlExamSort)
            val controller = started(AnswerActivity::class.java)
            return controller.get().loaded().text(R.id.tvCurrent).also { controller.pause().stop().destroy() }
        }
        // Reuses a stored row when there is one, so marking a question answered never adds a
        // second row for it.
        fun answered(id: String) = extraDao().insertOrReplace((savedExtra(id) ?: QuestionExtra()).apply {
            questionId = id; carType = "car"; subject = 1; answerStatus = -1; answer = "16"
        })
        answered("1001")
        answered("1003")
        // With 1001 and 1003 answered, practice opens after the last answered one, at the fourth
        // question.
        assertEquals("4", reopen())
        answered("1005")
        // 1005 is the last question, so practice stays on the fifth rather than moving past the
        // end.
        assertEquals("5", reopen())
    }

    @Test
    fun nonVipIsSentToVipActivity() {
        val main = openExamTab().requireActivity()
        // A plain click on the skill entry opens VipActivity at once, while the selected entry may
        // need repeated taps until its data has loaded.
        main.click(R.id.llExamSkill)
        assertEquals(VipActivity::class.java.name, nextStarted()?.component?.className)
        assertEquals(VipActivity::class.java.name, main.tapUntilStarted(R.id.llSelected).component!!.className)

        main.click(R.id.rlExamSort)
        val a = started(AnswerActivity::class.java).get().loaded()
        a.answer(false)
        val tvVip = a.page().findViewById<View>(R.id.tvVip)
        // Each tap uses one of the three free analysis views counted in vip_ana_remain, which
        // defaults to 3.
        repeat(3) { tvVip.performClick() }
        assertEquals(0, PropertiesHandler.INSTANCE.getValue("vip_ana_remain", 3))
        // While free views remain, no screen is started.
        assertEquals(null, nextStarted())
        tvVip.performClick()
        // With none left, the next tap sends the user to VipActivity.
        assertEquals(VipActivity::class.java.name, nextStarted()?.component?.className)
    }

    @Test
    fun vipTrialShowsTheSkillAndTheWholeQuickNote() {
        openExamTab().requireActivity().click(R.id.rlExamSort)
        val a = started(AnswerActivity::class.java).get().loaded()
        // A right answer moves the banner on to the next question, which the wait below confirms.
        a.answer(true)
        waitFor { a.banner.currentItem == 1 }
        a.answer(false)
        val skill = a.page().findViewById<TextView>(R.id.tvSkill)
        val quick = a.page().findViewById<TextView>(R.id.tvQuick)
        // Before the trial the skill is hidden and the quick note is cut to one line.
        assertEquals(listOf(View.GONE, 1), listOf(skill.visibility, quick.maxLines))
        a.page().findViewById<View>(R.id.tvVip).performClick()
        // A trial tap shows the skill and lifts the quick note's line limit.
        assertEquals(listOf(View.VISIBLE, Int.MAX_VALUE), listOf(skill.visibility, quick.maxLines))
        assertEquals(listOf("实习期一年。", "初次领证实习一年（12个月）；实习期上高速要有三年以上驾龄的人陪同。"),
            listOf(skill.text.toString(), quick.text.toString()))
    }
}
