/*
 * Drives ExamMockActivity and the AnswerActivity it starts through mock and real exams against the
 * test server. Each test begins with openExamMock, which logs in the seeded user, opens the mock
 * screen from the exam tab and waits until the server's pass rule is shown. The tests then start
 * the exam, answer or choose keys, and read the countdown and the submit dialog's fields.
 * serverLog captures the requests sent inside its block, and offline wraps the steps that must
 * meet a lost network. SharedPreferences are cleared before each test and closeAll runs after each
 * one.
 */
package com.like.begindrive.answer

import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.like.begindrive.AppTestRunner
import com.like.begindrive.R
import com.like.begindrive.feature.answer.AnswerActivity
import com.like.begindrive.feature.answer.ExamMockActivity
import com.like.begindrive.feature.exam.history.ExamHistoryActivity
import com.like.begindrive.loginSeededUser
import com.like.begindrive.nextStarted
import com.like.begindrive.offline
import com.like.begindrive.openExamTab
import com.like.begindrive.pass
import com.like.begindrive.waitFor
import com.like.begindrive.serverLog
import com.like.begindrive.toast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** Mock and real exams from ExamMockActivity: the server's questions and rule, the countdown, the submit dialog, 交卷. */
@RunWith(AppTestRunner::class)
class ExamModesTest {

    @Before
    fun clear() = SPUtils.getInstance().clear()

    @After
    fun close() = closeAll()

    /**
     * Reads a TextView inside the submit dialog's view, so the dialog must already be showing when
     * this is called.
     */
    private fun AnswerActivity.dialogText(id: Int) = submitDlg.requireView().findViewById<TextView>(id).text.toString()

    private fun openExamMock(): ExamMockActivity {
        loginSeededUser()
        openExamTab().requireActivity().click(R.id.rlExamMock)
        val mock = started(ExamMockActivity::class.java).get()
        // The pass standard text comes from the rule the server sends, so this wait means the rule
        // has loaded before any exam is started.
        waitFor { mock.text(R.id.tvPassStandard) == "合格标准：90分及格（满分100分）" }
        return mock
    }

    @Test
    fun mockExamOpensTheDialogOnTooManyErrorsAndSubmitsTheAnsweredIds() {
        val mock = openExamMock()
        mock.click(R.id.tvBeginExam)
        val a = started(AnswerActivity::class.java).get().loaded()
        // The total "/4" sets the score arithmetic used below: each question is worth 100 / 4 = 25
        // points.
        assertEquals("/4", a.text(R.id.tvAllCount))
        // The collect control is hidden in exam mode.
        assertEquals(View.GONE, a.findViewById<View>(R.id.llCollect).visibility)
        pass(3000)
        // The rule's time of 2700 seconds starts the clock at 45:00; after about three seconds it
        // reads 44:57, which matches the "44:5" prefix.
        assertTrue(a.text(R.id.tvCountDown).startsWith("倒计时 44:5"))

        val right = a.current().examQuestion.questionId
        a.answer(true)
        waitFor { a.banner.currentItem == 1 }
        val wrong = a.current().examQuestion.questionId
        a.answer(false)
        // A single wrong answer opens the dialog here, before the exam is finished.
        waitFor { a.submitDlg.isResumed }
        // With one right and one wrong out of four, the dialog shows 1 error, 4 − 2 = 2
        // unfinished, and a score of 1 × 25 = 25, which is below the 90 needed to pass.
        assertEquals(listOf("1", "2", "25", "成绩不合格"),
            listOf(R.id.tvErrorNum, R.id.tvUnFinished, R.id.tvScore, R.id.tvResult).map { a.dialogText(it) })

        val log = serverLog {
            a.submitDlg.requireView().findViewById<View>(R.id.tvSubmit).performClick()
            waitFor { a.isFinishing }
        }
        // The submit request lists the right ids and the wrong ids, each id followed by a comma.
        assertTrue(log, log.contains("rightids=$right,&wrongids=$wrong,&"))

        // The first menu item of the mock screen opens the exam history.
        mock.findViewById<RecyclerView>(R.id.lstMenus).getChildAt(0).performClick()
        val history = started(ExamHistoryActivity::class.java).get()
        waitFor { history.findViewById<RecyclerView>(R.id.lstHistory).childCount > 0 }
        val row = history.findViewById<RecyclerView>(R.id.lstHistory).getChildAt(0)
        // The newest history row shows the score that was just submitted.
        assertEquals("25分", row.findViewById<TextView>(R.id.tvScore).text.toString())
    }

    @Test
    fun anExamWhoseQuestionsFailToLoadSaysSoAndCloses() {
        val mock = openExamMock()
        offline {
            mock.click(R.id.tvBeginExam)
            val a = started(AnswerActivity::class.java).get()
            waitFor { a.isFinishing }
        }
        // If the questions fail to load, AnswerActivity closes itself and shows the 没有题目 toast.
        assertEquals("没有题目", toast())
    }

    @Test
    fun realExamGradesOnNextAndKeepsOneDialogThroughAPause() {
        val mock = openExamMock()
        mock.click(R.id.clMode1)
        // clMode1 selects the real exam mode.
        assertTrue(mock.findViewById<View>(R.id.ivMode1Check).isSelected)
        mock.click(R.id.tvBeginExam)
        val exam = started(AnswerActivity::class.java)
        val a = exam.get().loaded()
        // In a real exam, swiping between questions is disabled, so movement uses only the
        // controller's 上一题/下一题 buttons.
        assertFalse(a.banner.viewPager2.isUserInputEnabled)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.llController).visibility)

        a.choose(a.keys(true))
        // Choosing an answer does not grade it; the correct count only changes when 下一题 is tapped.
        assertEquals("0", a.text(R.id.tvCorrect))
        a.click(R.id.tvNext)
        waitFor { a.text(R.id.tvCorrect) == "1" && a.banner.currentItem == 1 }
        a.choose(a.keys(false))
        a.click(R.id.tvNext)
        waitFor { a.submitDlg.isResumed }
        a.submitDlg.requireView().findViewById<View>(R.id.tvContinue).performClick()
        pass()
        // 继续 removes the dialog, so the exam can be used again.
        assertFalse(a.submitDlg.isAdded)
        a.click(R.id.tvPre)
        // 上一题 shows question 2, so the last 下一题 had moved past the second question.
        assertEquals("2", a.text(R.id.tvCurrent))

        a.click(R.id.tvSubmit)
        assertTrue(a.submitDlg.isResumed)
        exam.pause()
        pass()
        exam.resume()
        // After the pause and resume, the fragment manager must hold exactly one instance of the
        // submit dialog.
        assertEquals(1, a.supportFragmentManager.fragments.count { it === a.submitDlg })
        a.submitDlg.requireView().findViewById<View>(R.id.tvSubmit).performClick()
        waitFor { a.isFinishing }
    }

    @Test
    fun continuingAfterTimeUpLeavesTheUserAtTheSubmitDialog() {
        openExamMock().click(R.id.tvBeginExam)
        // Rewrites the rule's time to 1 second so the countdown runs out almost at once.
        val intent = nextStarted()!!.apply { putExtra("extra_exam_rule", getStringExtra("extra_exam_rule")!!.replace("\"time\":2700", "\"time\":1")) }
        val a = started(AnswerActivity::class.java, intent).get().loaded()
        waitFor { pass(1000); a.submitDlg.isResumed }
        a.submitDlg.requireView().findViewById<View>(R.id.tvContinue).performClick()
        pass()
        // After time is up, 继续 cannot leave the dialog; it is still resumed.
        assertTrue(a.submitDlg.isResumed)
    }

    @Test
    fun aPauseAndContinueWithinASecondKeepsOneCountdown() {
        openExamMock().click(R.id.tvBeginExam)
        // A 2-second exam lets a pause and a continue fit between two countdown ticks.
        val intent = nextStarted()!!.apply { putExtra("extra_exam_rule", getStringExtra("extra_exam_rule")!!.replace("\"time\":2700", "\"time\":2")) }
        val a = started(AnswerActivity::class.java, intent).get().loaded()
        // Paused and continued before the next second's tick.
        a.findViewById<View>(R.id.llCountdown).performClick()
        shadowOf(getMainLooper()).idle()
        a.submitDlg.requireView().findViewById<View>(R.id.tvContinue).performClick()
        shadowOf(getMainLooper()).idle()
        waitFor { pass(100); a.submitDlg.isResumed }
        // 交卷 fails on a lost network: the user stays at the exam, and time-up came once.
        offline {
            a.submitDlg.requireView().findViewById<View>(R.id.tvSubmit).performClick()
            shadowOf(getMainLooper()).idle()
            // The loading dialog is removed once the failed submit returns.
            waitFor { a.supportFragmentManager.findFragmentByTag("dlg_loading") == null }
        }
        pass(1000)
        // A further second passes without time-up firing again, which would reopen the dialog, and
        // without the screen closing.
        assertFalse(a.submitDlg.isAdded || a.isFinishing)
    }

    @Test
    fun anHttpErrorEndsTheRulesLoadingAsALostNetworkDoes() {
        loginSeededUser()
        val main = openExamTab().requireActivity()
        // The rules request fails inside this block; the test passes only if its loading dialog is
        // dismissed afterwards.
        offline(500) {
            main.click(R.id.rlExamMock)
            val mock = started(ExamMockActivity::class.java).get()
            waitFor { mock.supportFragmentManager.findFragmentByTag("dlg_loading") == null }
        }
    }
}
