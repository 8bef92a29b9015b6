/*
 * Opens the search, data-sync, traffic-sign and 文明出行 news screens and checks the lists each one
 * builds from the server or the local question bank. The started helper reads the intent that a
 * tap produced, and open builds the target screen from that intent, so every navigation is checked
 * at each step. mark writes answer status and collect flags before the data-sync tests; serverLog
 * captures the requests each test sends. One test covers the loading dialog shared by two screens
 * when one closes while it shows. SharedPreferences are cleared before each test.
 */
package com.like.begindrive.exam

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.like.begindrive.AppTestRunner
import com.like.begindrive.R
import com.like.begindrive.answer.answer
import com.like.begindrive.answer.loaded
import com.like.begindrive.feature.answer.AnswerActivity
import com.like.begindrive.feature.icon.IconExamActivity
import com.like.begindrive.feature.icon.list.IconListActivity
import com.like.begindrive.feature.news.CivilizedDrivingActivity
import com.like.begindrive.feature.news.NewsAdapter
import com.like.begindrive.feature.search.SearchActivity
import com.like.begindrive.feature.search.SearchAdapter
import com.like.begindrive.feature.sync.DataSyncActivity
import com.like.begindrive.feature.web.WebActivity
import com.like.begindrive.loginSeededUser
import com.like.begindrive.openExamTab
import com.like.begindrive.pass
import com.like.begindrive.row
import com.like.begindrive.toast
import com.like.begindrive.waitFor
import com.like.begindrive.serverLog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast
import java.util.Date

/** Search, data sync, traffic signs, 文明出行 news, and the loading dialog they share. */
@RunWith(AppTestRunner::class)
class StudyScreensTest {

    @Before
    fun clear() = SPUtils.getInstance().clear()

    /**
     * Text of a TextView found inside this row view.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun searchFindsQuestionsAndOpensOne() {
        val exam = openExamTab()
        exam.requireView().findViewById<View>(R.id.llSearch).performClick()
        val screen = open(SearchActivity::class.java, started(SearchActivity::class.java))
        val input = screen.findViewById<EditText>(R.id.etSearchContent)
        input.setText("机动车")
        // The search runs from the keyboard's search action, not from a button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val list = screen.findViewById<RecyclerView>(R.id.lstSubject)
        val adapter = list.adapter as SearchAdapter
        waitFor { adapter.data.size == 3 }
        // Fewer than a page: the list ends here.
        assertEquals(LoadMoreStatus.End, adapter.loadMoreModule.loadMoreStatus)
        list.row(1).performClick()
        // Tapping a result starts practice with only that question's id, in practice_ids mode,
        // titled 题目详情.
        assertEquals(adapter.data[1].questionId, practice("题目详情", "practice_ids"))
        screen.findViewById<View>(R.id.tvCancelSearch).performClick()
        // 取消 clears both the results and the input.
        assertTrue(adapter.data.isEmpty() && input.text.isEmpty())
    }

    @Test
    fun dataSyncSendsTheLocalCountsOnOpenAndOnSync() {
        loginSeededUser()
        // These five marks produce the counts in sent and in the statistics rows below.
        mark("1001", -1, collect = true)
        mark("1002", 1)
        mark("2001", -1)
        mark("2002", 0, collect = true)
        mark("3001", -1, collect = true)
        lateinit var screen: DataSyncActivity
        // The request parameters are listed in alphabetical order; the same string is expected
        // when the screen opens and again when 同步 is tapped.
        val sent = "cartype=car&clcount1=1&clcount3=1&uecount=1&uecount3=1&userid=1&wcount=1&wcount3=1"
        assertTrue(serverLog {
            screen = open(DataSyncActivity::class.java)
            // The sync date shows today's date as MM月dd日 once the open request has finished.
            waitFor { screen.findViewById<TextView>(R.id.tvSyncDate).text == TimeUtils.date2String(Date(), "MM月dd日") }
        }.contains("/api/user/synDate $sent"))
        val rows = screen.findViewById<RecyclerView>(R.id.lstStatistics)
        assertEquals(listOf("我的收藏", "1", "1"), rows.row(0).let { listOf(it.text(R.id.tvName), it.text(R.id.tvSubject1Num), it.text(R.id.tvSubject4Num)) })
        assertEquals("1 1", rows.row(1).let { it.text(R.id.tvSubject1Num) + " " + it.text(R.id.tvSubject4Num) })
        assertEquals("1 1", rows.row(2).let { it.text(R.id.tvSubject1Num) + " " + it.text(R.id.tvSubject4Num) })
        // Clears earlier toasts so the wait below can only match the 同步成功 toast from this tap.
        ShadowToast.reset()
        assertTrue(serverLog {
            screen.findViewById<View>(R.id.btnSync).performClick()
            waitFor { toast() == "同步成功" }
        }.contains(sent))
    }

    @Test
    fun dataSyncCountsTheSeededQuestionsLeftUnanswered() {
        val exam = openExamTab()
        exam.requireView().findViewById<View>(R.id.llSubject4).performClick()
        pass()
        exam.requireView().findViewById<View>(R.id.rlExamSort).performClick()
        // Answers one subject-4 question in order practice before the statistics are read.
        open(AnswerActivity::class.java, started(AnswerActivity::class.java)).loaded().answer(true)
        val rows = open(DataSyncActivity::class.java).findViewById<RecyclerView>(R.id.lstStatistics)
        // The second statistics row counts the seeded subject-4 questions that are still
        // unanswered, which is 4 here.
        assertEquals("未做题 4", rows.row(1).let { it.text(R.id.tvName) + " " + it.text(R.id.tvSubject4Num) })
    }

    @Test
    fun loadingDialogOfAClosedScreenServesTheNextOne() {
        // Back is pressed on 图标练习 while 加载中 shows, and 数据同步 opens before the replies land.
        loginSeededUser()
        val icons = Robolectric.buildActivity(IconExamActivity::class.java).create().start().resume()
        // Back is pressed while the icon screen's loading dialog is showing, and the sync screen
        // opens before either reply arrives.
        icons.get().onBackPressed()
        val sync = Robolectric.buildActivity(DataSyncActivity::class.java).create().start().resume().get()
        icons.pause().stop().destroy()
        waitFor { toast() == "同步成功" && icons.get().findViewById<RecyclerView>(R.id.lstIconExam).adapter!!.itemCount == 2 }
        // After both replies arrive, the sync screen is left without the loading dialog.
        assertNull(sync.supportFragmentManager.findFragmentByTag("dlg_loading"))
    }

    @Test
    fun trafficSignsByCategory() {
        val screen = open(IconExamActivity::class.java)
        val groups = screen.findViewById<RecyclerView>(R.id.lstIconExam)
        // The icon screen loads two categories.
        waitFor { groups.adapter!!.itemCount == 2 }
        val row = groups.row(1)
        assertEquals("禁令标志 2张", row.text(R.id.tvTitle) + " " + row.text(R.id.tvNum))
        row.performClick()
        val intent = started(IconListActivity::class.java)
        // The tapped category is passed to IconListActivity by its id, 2.
        assertEquals(2, intent.getIntExtra(IconListActivity.EXTRA_CATE_ID, 0))
        val icons = open(IconListActivity::class.java, intent).findViewById<RecyclerView>(R.id.lstIcon)
        waitFor { icons.adapter!!.itemCount == 2 }
        assertEquals("禁止驶入", icons.row(0).text(R.id.tvTitle))
        assertEquals("表示禁止鸣喇叭。", icons.row(1).text(R.id.tvDesc))
    }

    @Test
    fun newsByCategoryPagedToTheLastPage() {
        val screen = open(CivilizedDrivingActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.lstNews)
        val adapter = list.adapter as NewsAdapter
        // Row 0 holds the category list, so the first load has 13 items in total.
        waitFor { adapter.data.size == 13 }
        val cates = list.row(0).findViewById<RecyclerView>(R.id.lstCate)
        assertEquals("骑行安全", cates.row(0).text(R.id.tvName))
        cates.row(0).performClick()
        waitFor { adapter.data.size == 11 }
        // Complete means another page may follow; scrolling to the end then loads it, after which
        // the status is End.
        assertEquals(LoadMoreStatus.Complete, adapter.loadMoreModule.loadMoreStatus)
        list.scrollToPosition(adapter.itemCount - 1)
        waitFor { adapter.loadMoreModule.loadMoreStatus == LoadMoreStatus.End }
        // The last page adds one item, which brings the total from 11 to 12.
        assertEquals(12, adapter.data.size)
        assertEquals("骑行要戴安全头盔", list.row(11).text(R.id.tvTitle))
        list.row(1).performClick()
        val web = started(WebActivity::class.java)
        assertEquals("正文详情", web.getStringExtra("extra_title"))
        // The news link is built from the item's id.
        assertEquals("http://api.app.example/news/11.html", web.getStringExtra("extra_url"))

        screen.findViewById<View>(R.id.llMotorVehicle).performClick()
        pass()
        val motor = screen.findViewById<RecyclerView>(R.id.lstNews)
        // The motor-vehicle tab shows a new list, which must be re-read by its id.
        waitFor { motor.adapter!!.itemCount >= 4 }
        assertEquals("长途驾驶防疲劳", motor.row(1).text(R.id.tvTitle))
    }
}
