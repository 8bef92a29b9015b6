/*
 * Drives MainActivity from launch under Robolectric, with the back-end replacement answering on
 * loopback, and checks consent, tab switching, the question bank update, the app update download
 * and bank switching. Each test starts from cleared preferences, opens screens through launch or
 * directly, and waits with waitFor, which idles the main looper where replies land. Preference
 * values set before a screen is built, such as IS_PROPERTIES_SHOW and app_version_name, decide
 * which dialogs it opens. close tears down every screen recorded in launched and clears the
 * JVM-wide mock location property, and a test that swaps in an interceptor or a download monitor
 * puts it back before it ends.
 */
package com.like.begindrive

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.baidu.mapapi.SDKInitializer
import com.blankj.utilcode.util.SPUtils
import com.like.begindrive.app.MyApplication
import com.like.begindrive.core.DownloadDlgFragment
import com.like.begindrive.core.PropertyDlgFragment
import com.like.begindrive.entity.QuestionExtra
import com.like.begindrive.entity.dao.ExamQuestionDao
import com.like.begindrive.feature.exam.ExamFragment
import com.like.begindrive.feature.me.MeFragment
import com.like.begindrive.feature.service.ServiceFragment
import com.like.begindrive.feature.store.StoreFragment
import com.like.begindrive.feature.switchbank.SwitchBankDlgFragment
import com.like.begindrive.storage.sp.CarTypeHandler
import com.like.begindrive.storage.sp.PropertiesHandler
import com.liulishuo.okdownload.DownloadMonitor
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.OkDownload
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.youth.banner.Banner
import okhttp3.Interceptor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowEnvironment
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The jobs that run from the app's start: consent, the tabs, the question bank, app update and switching banks. */
@RunWith(AppTestRunner::class)
class StartTest {

    /**
     * A getter rather than a stored value, so each access reads the application of the sandbox the
     * current test runs in.
     */
    private val app get() = RuntimeEnvironment.getApplication() as MyApplication

    /**
     * The runner only drops SPUtils' cached instances; this empties the stored values too, so
     * consent, city, versions and car type start unset in every test.
     */
    @Before
    fun clear() = SPUtils.getInstance().clear()

    /**
     * Every controller a test builds is recorded here so close can take it through its lifecycle
     * to destroy.
     */
    private val launched = mutableListOf<ActivityController<MainActivity>>()

    @After
    fun close() {
        // System properties are shared by the whole JVM, so a mock location left set would give
        // later tests a location fix.
        System.clearProperty("begindrive.mock_location")
        // Destroying each screen stops its fragments from hearing events or replies meant for the
        // next test.
        launched.forEach { it.pause().stop().destroy() }
    }

    /**
     * The consent flag is written before the activity is built because the screen reads it on
     * create: false makes it show the privacy dialog, true skips it.
     */
    private fun launch(agreed: Boolean = true): MainActivity {
        PropertiesHandler.INSTANCE.setValue("IS_PROPERTIES_SHOW", agreed)
        return Robolectric.buildActivity(MainActivity::class.java).also { launched += it }.setup().get()
    }

    /**
     * Null until the dialog has been added, which is why the tests wait on it before clicking.
     */
    private fun MainActivity.privacyDialog() = supportFragmentManager.fragments.firstOrNull { it is PropertyDlgFragment }

    /**
     * Reads a count such as "1/5" from the exam tab; it stays empty until the tab has loaded its
     * questions.
     */
    private fun MainActivity.subjectCount() = findViewById<TextView>(R.id.tvExamOrderDesc).text.toString()

    /**
     * The stored question_version defaults to 1 when nothing has been written; 202406 is the value
     * this file expects once the update has finished.
     */
    private fun waitForQuestionBank() = waitFor { PropertiesHandler.INSTANCE.getValue("question_version", 1) == 202406 }

    @Test
    fun firstLaunchAsksForConsentOnceThenStartsWhatWaitsForIt() {
        // Granted ahead so the location request after consent runs without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        // The exam tab shows and stores "扬州", without the trailing 市 that this value carries.
        System.setProperty("begindrive.mock_location", "32.39,119.41,扬州市")
        val main = launch(agreed = false)
        waitFor { main.privacyDialog() != null }
        main.privacyDialog()!!.requireView().findViewById<View>(R.id.tvConfirm).performClick()

        // Confirming stores consent and also records the map SDK's privacy agreement.
        assertTrue(PropertiesHandler.INSTANCE.getValue("IS_PROPERTIES_SHOW", false))
        assertTrue(SDKInitializer.getAgreePrivacy())
        // The location fix reaches the exam tab, which picks the city from it.
        waitFor { main.findViewById<TextView>(R.id.tvCity).text == "扬州" }
        assertEquals("扬州", PropertiesHandler.INSTANCE.getValue("city", ""))

        // Consent is stored by now, so this second screen must start without the dialog; a filled
        // subject count shows it got past start-up.
        val later = Robolectric.buildActivity(MainActivity::class.java).also { launched += it }.setup().get()
        waitFor { later.subjectCount().isNotEmpty() }
        assertNull(later.privacyDialog())
    }

    @Test
    fun refusingConsentClosesTheApp() {
        // Cancelling the dialog must close the screen.
        val main = launch(agreed = false)
        waitFor { main.privacyDialog() != null }
        main.privacyDialog()!!.requireView().findViewById<View>(R.id.tvCancel).performClick()
        assertTrue(main.isFinishing)
        // The default passed is true, so false here proves the cancel wrote the flag and did not
        // just leave it unset.
        assertFalse(PropertiesHandler.INSTANCE.getValue("IS_PROPERTIES_SHOW", true))
    }

    @Test
    fun eachTabShowsItsPageAndMarksItsTab() {
        val main = launch()
        // A tab's index in this list is also the suffix of its page's tag, "tab_content_$pos".
        val tabs = listOf(R.id.llExam to ExamFragment::class.java, R.id.llStore to StoreFragment::class.java,
            R.id.llService to ServiceFragment::class.java, R.id.llMe to MeFragment::class.java)
        // tabClick colours the status bar for the exam, store and me tabs; the service tab leaves it as it was.
        val statusBar = listOf(Color.WHITE, Color.parseColor("#0f85ff"), Color.parseColor("#0f85ff"), Color.WHITE)
        // Tabs are visited as store, me, service, exam, and statusBar is indexed by step; service
        // comes right after me, so its unchanged colour is me's blue.
        for ((step, pos) in listOf(1, 3, 2, 0).withIndex()) {
            val tab = tabs[pos]
            main.findViewById<View>(tab.first).performClick()
            // Pages are added asynchronously, so the test waits until the clicked tab's page is
            // visible before checking it.
            waitFor { main.supportFragmentManager.findFragmentByTag("tab_content_$pos")?.isVisible == true }
            assertTrue(tab.second.isInstance(main.supportFragmentManager.findFragmentByTag("tab_content_$pos")))
            assertEquals(statusBar[step], (main.window.decorView.findViewWithTag<View>("TAG_STATUS_BAR").background as ColorDrawable).color)
            // After each click, only the clicked tab is selected and only its page is visible;
            // pages never opened have no fragment, which counts as not visible.
            tabs.forEachIndexed { i, other ->
                assertEquals(i == pos, main.findViewById<View>(other.first).isSelected)
                assertEquals(i == pos, main.supportFragmentManager.findFragmentByTag("tab_content_$i")?.isVisible == true)
            }
        }
    }

    @Test
    fun aRecreatedScreenKeepsOnePagePerTabAndShowsTheExamTab() {
        val first = launch()
        // The store page's ad and banner replies are held until the screen has been recreated and the page's view is gone.
        val held = CountDownLatch(1)
        lateinit var main: MainActivity
        // await blocks the client's call thread and not the main looper, so the store page's
        // requests stay in flight while the screen is recreated.
        intercepted(Interceptor { held.await(); it.proceed(it.request()) }) {
            first.findViewById<View>(R.id.llStore).performClick()
            waitFor { first.supportFragmentManager.findFragmentByTag("tab_content_1")?.isVisible == true }
            // The recreated activity comes from the first controller; countDown then releases the
            // held replies to land after the old page's view is gone.
            main = launched[0].recreate().get()
            held.countDown()
        }
        // Exactly two entries are expected, exam then store, so a duplicated page fails the
        // visibility assertion below.
        val pages = main.supportFragmentManager.fragments.filter { it is ExamFragment || it is StoreFragment }
        // The store page's banner gets an adapter only once the released replies have reached the
        // new page's view.
        waitFor { pages[1].requireView().findViewById<Banner<*, *>>(R.id.banner).adapter != null }
        assertEquals(listOf(true, false), pages.map { it.isVisible })
        assertTrue(pages[0] is ExamFragment && main.findViewById<View>(R.id.llExam).isSelected)
    }

    @Test
    fun questionBankStartsFromAssetsAndTakesTheServersChangesByQuestionId() {
        // Read before launch, so this count is what the database holds from assets alone.
        val seeded = app.getDaoSession("question.db").examQuestionDao
        assertEquals(3, seeded.queryBuilder().where(ExamQuestionDao.Properties.CarType.eq("car"), ExamQuestionDao.Properties.Subject.eq(1)).count())
        val main = launch()
        waitForQuestionBank()

        val car1 = seeded.queryBuilder().where(ExamQuestionDao.Properties.CarType.eq("car"), ExamQuestionDao.Properties.Subject.eq(1)).list()
        // 1099 is retired by the server, 1001 and 1002 are updated in place, 1003-1005 are new.
        assertEquals(listOf("1001", "1002", "1003", "1004", "1005"), car1.map { it.questionId }.sorted())
        assertEquals("违反道路交通安全法的行为都属于违法行为。", car1.first { it.questionId == "1001" }.comExplain)
        // The update also fills other car types and subjects, here moto subject 4 with five
        // questions.
        assertEquals(5, seeded.queryBuilder().where(ExamQuestionDao.Properties.CarType.eq("moto"), ExamQuestionDao.Properties.Subject.eq(4)).count())
        // No answers are stored, so the exam tab counts none of the five.
        waitFor { main.subjectCount() == "0/5" }
    }

    @Test
    fun anotherAppVersionOpensTheDownload() {
        // Storage permissions and a mounted state let the download write its file.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // A stored version name that differs from the server's makes the screen offer the update.
        PropertiesHandler.INSTANCE.setValue("app_version_name", "0.9.0")
        launch()
        // The dialog downloads the file from the server's download endpoint, then asks the installer to open it.
        val started = mutableListOf<Intent>()
        // Each pass drains every started intent, toast hosts included, into started, so the
        // ACTION_VIEW that opens the installer is not skipped; the download gets 20 seconds.
        waitFor(20000) {
            generateSequence { shadowOf(app).nextStartedActivity }.forEach { started += it }
            started.any { it.action == Intent.ACTION_VIEW }
        }
        assertTrue(started.first { it.action == Intent.ACTION_VIEW }.data.toString().endsWith(".apk"))
    }

    @Test
    fun updateRepliesLandingAfterTheScreenIsGoneStillUpdateTheBank() {
        PropertiesHandler.INSTANCE.setValue("app_version_name", "0.9.0")
        PropertiesHandler.INSTANCE.setValue("IS_PROPERTIES_SHOW", true)
        // The screen is destroyed at once, before any reply can arrive.
        Robolectric.buildActivity(MainActivity::class.java).create().start().resume().pause().stop().destroy()
        // Neither the bank's loading dialog nor the app download asks for the closed screen.
        waitFor { PropertiesHandler.INSTANCE.getValue("question_version", 1) > 1 }
    }

    @Test
    fun aRecreatedScreenDuringTheDownloadLeavesOneDownloadThatOpensTheInstaller() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        PropertiesHandler.INSTANCE.setValue("app_version_name", "0.9.0")
        PropertiesHandler.INSTANCE.setValue("IS_PROPERTIES_SHOW", true)
        val ended = CountDownLatch(1)
        // Only taskEnd matters: it releases the latch once the file is written, whatever the end
        // cause.
        OkDownload.with().monitor = object : DownloadMonitor {
            override fun taskStart(task: DownloadTask) {}
            override fun taskDownloadFromBreakpoint(task: DownloadTask, info: BreakpointInfo) {}
            override fun taskDownloadFromBeginning(task: DownloadTask, info: BreakpointInfo, cause: ResumeFailedCause?) {}
            override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?) = ended.countDown()
        }
        // Built but not yet created, so the lifecycle callbacks are in place before the first
        // fragment resumes.
        val controller = Robolectric.buildActivity(MainActivity::class.java).also { launched += it }
        // The screen is recreated as soon as the dialog is up, once the file is in (this host can't close a file
        // that a cancel leaves open) and while the download's callbacks are still on their way.
        controller.get().supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                // Registered recursively because the download dialog is a child of the exam page;
                // postAtFrontOfQueue runs the recreate before other queued main-thread work.
                if (f is DownloadDlgFragment) Handler(Looper.getMainLooper()).postAtFrontOfQueue {
                    // Waits up to 10 seconds for the file to finish, then recreates while the
                    // download's callbacks are still queued.
                    ended.await(10, TimeUnit.SECONDS)
                    controller.recreate()
                }
            }
        }, true)
        val main = controller.get()
        controller.setup()
        // The controller hands out a new instance after recreate, so comparing with the first one
        // shows the recreate has happened.
        waitFor { controller.get() !== main }
        fun download() = controller.get().supportFragmentManager.findFragmentByTag("tab_content_0")
            ?.childFragmentManager?.findFragmentByTag("download_dlg")
        var installer: Intent? = null
        // pass advances the looper clock so delayed posts run; the first installer intent is kept,
        // and the test ends only when it has been seen and no download dialog is left on the
        // recreated screen.
        waitFor(20000) {
            pass(100)
            installer = installer ?: generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW }
            installer != null && download() == null
        }
        // Removes this test's monitor, whose latch would otherwise be counted down by later
        // downloads.
        OkDownload.with().monitor = null
    }

    @Test
    fun switchingTheBankRecountsTheSubjectPage() {
        // Saved through the default DaoSession, not question.db, as a car subject-1 answer, so the
        // exam tab counts it as "1/5".
        app.getDaoSession().questionExtraDao.insert(QuestionExtra().apply {
            questionId = "1001"; carType = "car"; subject = 1; answerStatus = 1; answer = "16"
        })
        val main = launch()
        waitForQuestionBank()
        waitFor { main.subjectCount() == "1/5" }

        main.findViewById<View>(R.id.llMe).performClick()
        waitFor { main.findViewById<RecyclerView?>(R.id.lstListOperation)?.findViewHolderForAdapterPosition(0) != null }
        // The first row of the me tab's operation list opens the bank switch dialog, a child of
        // one of the tab pages.
        main.findViewById<RecyclerView>(R.id.lstListOperation).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor { main.supportFragmentManager.fragments.any { it.childFragmentManager.fragments.any { f -> f is SwitchBankDlgFragment } } }
        val dialog = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.first { it is SwitchBankDlgFragment }
        dialog.requireView().findViewById<View>(R.id.llMoto).performClick()
        dialog.requireView().findViewById<View>(R.id.tvConfirm).performClick()

        // The stored answer belongs to the car bank, so after switching to moto the exam tab
        // counts none of the five.
        assertEquals("moto", CarTypeHandler.INSTANCE.getCarType())
        main.findViewById<View>(R.id.llExam).performClick()
        waitFor { main.subjectCount() == "0/5" }
    }
}
