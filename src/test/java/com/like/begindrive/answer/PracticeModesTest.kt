/*
 * Starts each practice mode from the exam tab as a user would, and checks what AnswerActivity
 * shows, grades and stores for each mode. savedExtra and answerRecordCount read the stored
 * progress, so the tests can tell which modes save answers and which save nothing. Some modes need
 * a logged-in user or a VIP; vipUser stores a VIP copy of the seeded user before the tab opens.
 * SharedPreferences are cleared before each test and closeAll runs after each one.
 */
package com.like.begindrive.answer

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.like.begindrive.AppTestRunner
import com.like.begindrive.R
import com.like.begindrive.feature.answer.AnswerActivity
import com.like.begindrive.feature.answer.ExamMockActivity
import com.like.begindrive.loginSeededUser
import com.like.begindrive.openExamTab
import com.like.begindrive.pass
import com.like.begindrive.storage.sp.UserHandler
import com.like.begindrive.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/** The five practice modes, each started from the exam tab as a user starts it, on the back end's questions. */
@RunWith(AppTestRunner::class)
class PracticeModesTest {

    @Before
    fun clear() = SPUtils.getInstance().clear()

    @After
    fun close() = closeAll()

    /**
     * Checks visibility on the current question page rather than on the activity's root view.
     */
    private fun AnswerActivity.shows(id: Int) = page().findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Joins the correct and wrong counters as "correct/wrong", e.g. "1/1".
     */
    private fun AnswerActivity.counts() = text(R.id.tvCorrect) + "/" + text(R.id.tvWrong)

    /**
     * Logs in the seeded user and stores a copy of it with vip set to true.
     */
    private fun vipUser() = UserHandler.INSTANCE.setUserInfo(loginSeededUser().copy(vip = true))

    @Test
    fun orderPracticeSavesEachAnswerAndTheCollectFlag() {
        val main = openExamTab().requireActivity()
        main.click(R.id.rlExamSort)
        val a = started(AnswerActivity::class.java).get().loaded()
        assertEquals("顺序练习", a.text(R.id.tvTitle))
        assertEquals("/5", a.text(R.id.tvAllCount))
        val rightId = a.current().examQuestion.questionId
        a.answer(true)
        waitFor { a.banner.currentItem == 1 }
        val wrongId = a.current().examQuestion.questionId
        a.answer(false)
        waitFor { a.counts() == "1/1" }
        assertEquals(1, a.banner.currentItem)
        assertTrue(a.shows(R.id.tvAnswer) && a.shows(R.id.tvAnalysis))
        // Order practice stores status 1 for a right answer and −1 for a wrong one, and it writes
        // one answer record per question.
        assertEquals(1, savedExtra(rightId)!!.answerStatus)
        assertEquals(-1, savedExtra(wrongId)!!.answerStatus)
        assertEquals(2, answerRecordCount())

        a.click(R.id.llSubjectCount)
        val grid = a.findViewById<RecyclerView>(R.id.lstSubjectIndex)
        val colours = (0..2).map { grid.getChildAt(it).findViewById<TextView>(R.id.tvSubjectIndex).currentTextColor }
        // In the question grid, the first item (right) is blue, the second (wrong) is red, and the
        // third (unanswered) is grey.
        assertEquals(listOf("#20acf4", "#ff4d4c", "#999999").map { Color.parseColor(it) }, colours)

        a.banner.setCurrentItem(2)
        pass()
        // The third question has not been answered, so its answer is hidden until the mode is
        // switched.
        assertFalse(a.shows(R.id.tvAnswer))
        // Switching llMode to recitation shows the answer even though the question has not been
        // answered.
        a.click(R.id.llMode)
        assertTrue(a.findViewById<View>(R.id.ivModeCheck).isSelected)
        assertTrue(a.shows(R.id.tvAnswer))
        a.click(R.id.llCollect)
        assertTrue(a.findViewById<View>(R.id.ivCollect).isSelected)
        // Collecting is stored on the current question's saved progress.
        assertTrue(savedExtra(a.current().examQuestion.questionId)!!.isCollect)
    }

    @Test
    fun randomPracticeGradesOnTheGridsQuestionAndSavesNothing() {
        val main = openExamTab().requireActivity()
        main.click(R.id.llRandom)
        val a = started(AnswerActivity::class.java).get().loaded()
        // Finds the grid position of question 1004 in the loaded list, because random practice
        // shuffles the order.
        val multi = a.questionAnswerAdapter.getAllData().indexOfFirst { it.examQuestion.questionId == "1004" }
        a.click(R.id.llSubjectCount)
        a.findViewById<RecyclerView>(R.id.lstSubjectIndex).getChildAt(multi).performClick()
        waitFor { a.banner.currentItem == multi }
        a.choose(listOf("A", "B"))
        // For this question, choosing options does not grade anything until btnConfirm is tapped.
        assertEquals("0/0", a.counts())
        a.page().findViewById<View>(R.id.btnConfirm).performClick()
        // The confirmed choice A+B is graded wrong: the counts go from 0/0 to 0/1.
        waitFor { a.counts() == "0/1" }
        val missed = a.page().findViewById<RecyclerView>(R.id.lstAnswer).getChildAt(2)
        // After grading, the third option of this question is drawn with white text.
        assertEquals(Color.WHITE, missed.findViewById<TextView>(R.id.tvOptionName).currentTextColor)

        // Moves to any other question: index 1 when 1004 sits at 0, otherwise index 0.
        a.banner.setCurrentItem(if (multi == 0) 1 else 0)
        pass()
        a.answer(true)
        waitFor { a.counts() == "1/1" }
        assertEquals(0, answerRecordCount())
        // Random practice writes no records and leaves the status of 1004 missing or 0.
        assertNull(savedExtra("1004")?.answerStatus?.takeIf { it != 0 })
    }

    @Test
    fun skillPracticeOpensForAVipInRecitation() {
        vipUser()
        val main = openExamTab().requireActivity()
        main.click(R.id.llExamSkill)
        val a = started(AnswerActivity::class.java).get().loaded()
        assertEquals("答题技巧", a.text(R.id.tvTitle))
        // Skill practice hides the mode switch and always shows the answer, but not the analysis.
        assertEquals(View.GONE, a.findViewById<View>(R.id.llMode).visibility)
        assertTrue(a.shows(R.id.tvAnswer))
        assertFalse(a.shows(R.id.tvAnalysis))
        a.answer(false)
        // Answering in skill practice stores no chosen answer and no record.
        assertEquals("", a.current().answerRecord.answer)
        assertEquals(0, answerRecordCount())
    }

    @Test
    fun special500ContinuesAfterTheLastCommittedId() {
        vipUser()
        val main = openExamTab().requireActivity()
        val first = started(AnswerActivity::class.java, main.tapUntilStarted(R.id.llSelected))
        val a = first.get().loaded()
        assertEquals("驾起步精选题", a.text(R.id.tvTitle))
        assertEquals(listOf("1001", "1002", "1004"), a.questionAnswerAdapter.getAllData().map { it.examQuestion.questionId })
        a.answer(true)
        waitFor { a.banner.currentItem == 1 }
        a.answer(false)
        waitFor { a.counts() == "1/1" }
        // The 精选500 position is kept in 500LastId as the last answered id, here 1002.
        assertEquals("1002", SPUtils.getInstance().getString("500LastId"))
        assertEquals(0, answerRecordCount())
        first.pause().stop().destroy()

        main.click(R.id.llSelected)
        val b = started(AnswerActivity::class.java).get().loaded()
        // Opening again resumes just after 1002, at 1004, which is the third question.
        assertEquals("3", b.text(R.id.tvCurrent))
    }

    @Test
    fun idsPracticeFromThePredictionStartsClearAndSavesNothing() {
        loginSeededUser()
        val main = openExamTab().requireActivity()
        main.click(R.id.rlExamMock)
        val mock = started(ExamMockActivity::class.java).get()
        val a = started(AnswerActivity::class.java, mock.tapUntilStarted(R.id.clPredict)).get().loaded()
        assertEquals("考前押题", a.text(R.id.tvTitle))
        // The prediction hands over exactly these ids, in this order.
        assertEquals(listOf("1002", "1005"), a.questionAnswerAdapter.getAllData().map { it.examQuestion.questionId })
        a.answer(true)
        waitFor { a.banner.currentItem == 1 }
        a.answer(false)
        waitFor { a.counts() == "1/1" }
        assertTrue(a.shows(R.id.tvAnalysis))
        assertEquals(0, answerRecordCount())
        assertNull(savedExtra("1002")?.answerStatus?.takeIf { it != 0 })
    }

    @Test
    fun collectingInIdsPracticeKeepsTheStoredWrongAnswer() {
        loginSeededUser()
        val main = openExamTab().requireActivity()
        // Stores a wrong status and answer "16" for 1002 before the prediction practice opens.
        extraDao().insertOrReplace(savedExtra("1002")!!.apply { answerStatus = -1; answer = "16" })
        main.click(R.id.rlExamMock)
        val mock = started(ExamMockActivity::class.java).get()
        val a = started(AnswerActivity::class.java, mock.tapUntilStarted(R.id.clPredict)).get().loaded()
        a.click(R.id.llCollect)
        // Collecting adds the collect flag but keeps the stored status of −1.
        assertEquals(listOf(-1, true), savedExtra("1002")!!.run { listOf(answerStatus, isCollect) })
    }
}
