/*
 * Checks the subject page inside the exam tab: which screen each entry starts and with what
 * extras, the answered count per car type and subject, wrong and collected questions by chapter,
 * special practice, and the exam history's paging after a failed load. Most tests first mark
 * question ids with mark, then open a screen. They compare the practice screen's title and extras
 * through practice. A private SubjectFragment field is read by reflection, and the car type is
 * changed by writing CarTypeHandler and then posting an onCarTypeChange event. A failed load is
 * staged with offline so the retry can be checked against the server log.
 */
package com.like.begindrive.exam

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.like.begindrive.AppTestRunner
import com.like.begindrive.R
import com.like.begindrive.core.CommonEvent
import com.like.begindrive.feature.answer.ExamMockActivity
import com.like.begindrive.feature.collected.CollectedSubjectActivity
import com.like.begindrive.feature.exam.history.ExamHistoryActivity
import com.like.begindrive.feature.exam.history.ExamHistoryAdapter
import com.like.begindrive.feature.exam.ExamFragment
import com.like.begindrive.feature.exam.SubjectFragment
import com.like.begindrive.feature.findds.FindDSActivity
import com.like.begindrive.feature.gift.GiftActivity
import com.like.begindrive.feature.icon.IconExamActivity
import com.like.begindrive.feature.special.SpecialExamActivity
import com.like.begindrive.feature.strategy.IconStrategyActivity
import com.like.begindrive.feature.vip.VipActivity
import com.like.begindrive.feature.web.WebActivity
import com.like.begindrive.me.registerUser
import com.like.begindrive.offline
import com.like.begindrive.openExamTab
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.service.ExamService
import com.like.begindrive.pass
import com.like.begindrive.row
import com.like.begindrive.serverLog
import com.like.begindrive.storage.sp.CarTypeHandler
import com.like.begindrive.waitFor
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/** The subject page (SubjectFragment) and the screens it opens for wrong/collected questions and special practice. */
@RunWith(AppTestRunner::class)
class SubjectPageTest {

    /**
     * Preferences are emptied before each test so that answered marks, car type or login from
     * another test are not counted here.
     */
    @Before
    fun clear() = SPUtils.getInstance().clear()

    /**
     * Clicks a view of the exam fragment, then calls pass() so the caller's next check comes after
     * the click has been handled.
     */
    private fun ExamFragment.click(id: Int) {
        requireView().findViewById<View>(id).performClick()
        pass()
    }

    /**
     * The page's answered/total text, such as "2/5".
     */
    private fun ExamFragment.count() = requireView().findViewById<TextView>(R.id.tvExamOrderDesc).text.toString()

    @Test
    fun everyButtonOpensItsScreen() {
        val exam = openExamTab()
        exam.click(R.id.rlExamSort)
        // practice is given the expected title and an extra key. Its return value is compared only
        // where the ids matter.
        practice("顺序练习", "practice_order")
        exam.click(R.id.llRandom)
        practice("随机练习", "practice_random")
        // 当月新增 hands on the month's ids once their reply is in.
        val monthSubject = SubjectFragment::class.java.getDeclaredField("monthSubject").apply { isAccessible = true }
        // The subject page is the fragment in flContainer of the exam fragment's child manager.
        // Its private monthSubject starts empty, so the month button is tapped only once it holds
        // a value.
        waitFor { monthSubject.get(exam.childFragmentManager.findFragmentById(R.id.flContainer)) != "" }
        exam.click(R.id.ivMonthSubject)
        // This month's set is the single id 1005.
        assertEquals("1005", practice("当月新增题目", "practice_ids"))
        // These three screens carry the current subject in extra_subject. On a fresh page that
        // subject is 1.
        for ((id, screen) in listOf(R.id.rlExamMock to ExamMockActivity::class.java,
                R.id.llExamCollect to CollectedSubjectActivity::class.java, R.id.llExamSpecial to SpecialExamActivity::class.java)) {
            exam.click(id)
            assertEquals(1, started(screen).getIntExtra("extra_subject", 0))
        }
        // These entries are only required to start their screen; no extras are checked.
        for ((id, screen) in listOf(R.id.llExamIcon to IconExamActivity::class.java, R.id.ivCate1 to GiftActivity::class.java,
                R.id.ivCate2 to IconStrategyActivity::class.java, R.id.ivCate3 to FindDSActivity::class.java,
                R.id.ivBuyVip to VipActivity::class.java)) {
            exam.click(id)
            started(screen)
        }
        exam.click(R.id.iv121231)
        assertEquals("使用指南", started(WebActivity::class.java).getStringExtra("extra_title"))
        exam.click(R.id.iv121232)
        assertEquals("https://gab.122.gov.cn/m/login", started(WebActivity::class.java).getStringExtra("extra_url"))
    }

    @Test
    fun answeredCountIsOfTheCarTypeAndSubject() {
        val exam = openExamTab()
        // Before any marks, the page reads 0 answered of 5.
        waitFor { exam.count() == "0/5" }
        // Marks 1 and -1 count as answered, and 0 does not. Subject 1 later reads 2/5 from 1001
        // and 1002, leaving out 1003. 2001 alone gives subject 4 its 1/5, and the bus bank's 1/5
        // matches 3001.
        mark("1001", 1)
        mark("1002", -1)
        mark("1003", 0, collect = true)
        mark("2001", -1)
        mark("3001", 1)
        exam.click(R.id.llSubject4)
        assertEquals("1/5", exam.count())
        exam.click(R.id.llSubject1)
        assertEquals("2/5", exam.count())
        // Switching the bank recounts for its car type.
        CarTypeHandler.INSTANCE.setCarType("bus")
        EventBus.getDefault().post(CommonEvent("onCarTypeChange", "bus"))
        assertEquals("1/5", exam.count())
    }

    @Test
    fun wrongAndCollectedQuestionsByChapter() {
        val exam = openExamTab()
        // -1 marks a question wrong. 1001 and 1003 are wrong, 1002 is right but collected, and
        // 2002 is of subject 4, so the wrong count on subject 1 reads 2.
        mark("1001", -1)
        mark("1003", -1, collect = true)
        mark("1002", 1, collect = true)
        mark("2002", -1)
        exam.click(R.id.llExamCollect)
        val screen = open(CollectedSubjectActivity::class.java, started(CollectedSubjectActivity::class.java))
        val num = screen.findViewById<TextView>(R.id.tvWrongNum)
        assertEquals("2", num.text)
        val chapters = screen.findViewById<RecyclerView>(R.id.lstChapter)
        waitFor { chapters.adapter!!.itemCount == 2 }
        // Row 1 is the second chapter and holds one wrong question, 1003, which its practice
        // receives as ids.
        val row = chapters.row(1)
        assertEquals("道路交通信号", row.findViewById<TextView>(R.id.tvChapter).text)
        assertEquals("1", row.findViewById<TextView>(R.id.tvNum).text)
        row.performClick()
        assertEquals("1003", practice("道路交通信号", "practice_ids"))
        screen.findViewById<View>(R.id.btnBeginPractice).performClick()
        // The begin-practice ids contain an empty element beside the two wrong ids. Splitting and
        // sorting puts that empty string first, and the test asserts exactly this shape.
        assertEquals(listOf("", "1001", "1003"), practice("练习", "practice_ids")!!.split(",").sorted())

        // The collect tab reuses tvWrongNum and lstChapter for the collected set: 1003 and 1002,
        // again two, spread over two chapters.
        screen.findViewById<View>(R.id.clCollect).performClick()
        pass()
        assertEquals("2", screen.findViewById<TextView>(R.id.tvWrongNum).text)
        val collected = screen.findViewById<RecyclerView>(R.id.lstChapter)
        waitFor { collected.adapter!!.itemCount == 2 }
        assertEquals("道路交通安全法律、法规和规章", collected.row(0).findViewById<TextView>(R.id.tvChapter).text)
    }

    @Test
    fun specialPracticeOpensItsSetsAndChapters() {
        val exam = openExamTab()
        exam.click(R.id.llSubject4)
        // Subject 4 was chosen just before, so the special screen gets 4 in extra_subject and
        // practice is checked against subject 4.
        exam.click(R.id.llExamSpecial)
        val intent = started(SpecialExamActivity::class.java)
        assertEquals(4, intent.getIntExtra("extra_subject", 0))
        val screen = open(SpecialExamActivity::class.java, intent)
        val specials = screen.findViewById<RecyclerView>(R.id.lstSpecial)
        val chapters = screen.findViewById<RecyclerView>(R.id.lstChapter)
        // The special sets and the chapters load separately, so the test waits for two rows in
        // each list.
        waitFor { specials.adapter!!.itemCount == 2 && chapters.adapter!!.itemCount == 2 }
        val special = specials.row(0)
        assertEquals("安全驾驶专项", special.findViewById<TextView>(R.id.tvTitle).text)
        special.performClick()
        assertEquals("2001,2004,2005", practice("安全驾驶专项", "practice_ids", 4))
        chapters.row(1).performClick()
        assertEquals("2003,2004", practice("文明行车常识", "practice_ids", 4))
    }

    @Test
    fun examHistoryLoadsThePageThatFailedAgain() {
        val user = registerUser()
        val exams = RetrofitUtil.INSTANCE.getService(ExamService::class.java)
        // Sixteen submitted exams fill a first page of 15 and leave one for page 2, as the sizes
        // 15 and then 16 show.
        repeat(16) { exams.submitExam(user.id, "1001", "", "kemu1", "car", "2024-06-01 10:00:00", "2024-06-01 10:20:00").execute() }
        openExamTab().click(R.id.rlExamMock)
        val mock = open(ExamMockActivity::class.java, started(ExamMockActivity::class.java))
        // The first row of the mock exam menu opens the exam history.
        mock.findViewById<RecyclerView>(R.id.lstMenus).getChildAt(0).performClick()
        val list = open(ExamHistoryActivity::class.java, started(ExamHistoryActivity::class.java)).findViewById<RecyclerView>(R.id.lstHistory)
        val adapter = list.adapter as ExamHistoryAdapter
        waitFor { adapter.data.size == 15 }
        // Offline, scrolling to the last position makes the adapter ask for the next page, and
        // that load ends in Fail.
        offline {
            list.scrollToPosition(adapter.itemCount - 1)
            waitFor { adapter.loadMoreModule.loadMoreStatus == LoadMoreStatus.Fail }
        }
        // Back online, the last row is tapped to retry. The captured log must show page 2
        // requested again, and the data grows to 16.
        val log = serverLog {
            list.row(adapter.itemCount - 1).performClick()
            waitFor { adapter.data.size == 16 }
        }
        assertTrue(log, log.contains("page=2&"))
    }
}
