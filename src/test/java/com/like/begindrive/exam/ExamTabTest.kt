/*
 * Tests the exam tab, ExamFragment inside MainActivity: its banner targets, the subject tabs and
 * the subject that search sends, the city from location or from a manual pick, and the daily
 * sign-in. A click helper taps a view and then lets the main thread run, and shown returns the
 * subject fragment currently in flContainer. The mock location is passed through the
 * begindrive.mock_location system property, which is cleared after each test; SharedPreferences
 * are cleared before each test.
 */
package com.like.begindrive.exam

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.like.begindrive.AppTestRunner
import com.like.begindrive.MainActivity
import com.like.begindrive.R
import com.like.begindrive.feature.auth.LoginActivity
import com.like.begindrive.feature.exam.ExamFragment
import com.like.begindrive.feature.exam.Subject3Fragment
import com.like.begindrive.feature.exam.SubjectFragment
import com.like.begindrive.feature.news.CivilizedDrivingActivity
import com.like.begindrive.feature.search.SearchActivity
import com.like.begindrive.feature.sign.SignInDlgFragment
import com.like.begindrive.feature.vip.VipActivity
import com.like.begindrive.feature.web.WebActivity
import com.like.begindrive.loginSeededUser
import com.like.begindrive.me.registerUser
import com.like.begindrive.openExamTab
import com.like.begindrive.opened
import com.like.begindrive.pass
import com.like.begindrive.storage.sp.PropertiesHandler
import com.like.begindrive.toast
import com.like.begindrive.waitFor
import com.youth.banner.Banner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The exam tab (ExamFragment in MainActivity): banner, subject tabs, city, search and sign-in. */
@RunWith(AppTestRunner::class)
class ExamTabTest {

    @Before
    fun clear() = SPUtils.getInstance().clear()

    @After
    fun noFix() {
        // The mock location is a JVM-wide property, so it is removed after each test to keep it
        // out of later tests.
        System.clearProperty("begindrive.mock_location")
    }

    private fun ExamFragment.click(id: Int) {
        requireView().findViewById<View>(id).performClick()
        pass()
    }

    /**
     * The subject page currently placed in flContainer.
     */
    private fun ExamFragment.shown() = childFragmentManager.findFragmentById(R.id.flContainer)

    @Test
    fun bannerPagesOpenTheirTargets() {
        val exam = openExamTab()
        val banner = exam.requireView().findViewById<Banner<*, *>>(R.id.banner)
        // 精选500 opens only once the subject page has its ids.
        val special500Exam = SubjectFragment::class.java.getDeclaredField("special500Exam").apply { isAccessible = true }
        waitFor { banner.adapter != null && special500Exam.get(exam.shown()) != null }
        val targets = listOf(CivilizedDrivingActivity::class.java, VipActivity::class.java, WebActivity::class.java)
        // There are three banner pages, one for each expected target.
        assertEquals(targets.size, banner.realCount)
        for (target in targets) {
            pass()
            (banner.viewPager2.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(banner.currentItem)!!
                .itemView.performClick()
            // 精选500 asks a non-VIP to buy VIP first; a web banner opens its link.
            val intent = started(target)
            // A web banner passes its link in extra_url.
            if (target == WebActivity::class.java) assertEquals("page/guide.html", intent.getStringExtra("extra_url"))
            // Moves to the next page without animation, so the next loop pass clicks that page.
            banner.setCurrentItem(banner.currentItem + 1, false)
        }
    }

    @Test
    fun tabsSwapSubjectsAndSearchSendsTheSubject() {
        val exam = openExamTab()
        assertTrue(exam.shown() is SubjectFragment)
        exam.click(R.id.llSearch)
        assertEquals(1, started(SearchActivity::class.java).getIntExtra("extra_subject", 0))
        val subject1 = exam.shown()
        exam.click(R.id.llSubject4)
        assertTrue(exam.shown() is SubjectFragment && exam.shown() !== subject1)
        exam.click(R.id.llSearch)
        assertEquals(4, started(SearchActivity::class.java).getIntExtra("extra_subject", 0))
        exam.click(R.id.llSubject3)
        assertTrue(exam.shown() is Subject3Fragment)
    }

    @Test
    fun cityFromLocationUntilPickedByHandAndYangzhouHasNoSubject3() {
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // The property gives latitude, longitude and city name, separated by commas.
        System.setProperty("begindrive.mock_location", "32.39,119.41,扬州市")
        val exam = openExamTab()
        val city = exam.requireView().findViewById<TextView>(R.id.tvCity)
        val subject3 = exam.requireView().findViewById<View>(R.id.llSubject3)
        // The city is shown without the trailing 市.
        waitFor { city.text == "扬州" }
        // 扬州 has no 科目三, so its tab is hidden.
        assertEquals(View.GONE, subject3.visibility)

        // By hand: 常州 brings 科目三 back, and later fixes no longer change the city.
        exam.click(R.id.llLocation)
        // Item 0 in the city list is 常州, as the next assertion shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        pass()
        assertEquals("常州", city.text)
        assertEquals(View.VISIBLE, subject3.visibility)
        exam.click(R.id.llSubject3)
        // Three seconds give location updates time to arrive; the city picked by hand must not
        // change.
        pass(3000)
        assertEquals("常州", city.text)

        // 扬州 picked while on 科目三 falls back to 科目一.
        exam.click(R.id.llLocation)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        pass()
        // A city picked by hand is stored under "city" in PropertiesHandler.
        assertEquals("扬州", PropertiesHandler.INSTANCE.getValue("city", ""))
        assertEquals(View.GONE, subject3.visibility)
        // Because 科目三 was on screen when it was hidden, the tab falls back to a SubjectFragment.
        assertTrue(exam.shown() is SubjectFragment)

        // Opened again, the app keeps the city picked by hand.
        opened.last().pause().stop().destroy()
        // A fresh exam tab reads the stored city instead of the location.
        val again = openExamTab().requireView()
        assertEquals("扬州", again.findViewById<TextView>(R.id.tvCity).text)
        assertEquals(View.GONE, again.findViewById<View>(R.id.llSubject3).visibility)
    }

    @Test
    fun appClosedBeforeItsRepliesArriveOpensAgain() {
        registerUser() // not signed in today
        openExamTab()
        // A later start, left at once after tapping 打卡: its banner and sign-in replies land after its screen is gone.
        val main = Robolectric.buildActivity(MainActivity::class.java).create().start().resume()
        main.get().findViewById<View>(R.id.rlSign).performClick()
        // The activity is destroyed before its banner and sign-in replies arrive; the next start
        // must still load its banner.
        main.pause().stop().destroy()
        val banner = openExamTab().requireView().findViewById<Banner<*, *>>(R.id.banner)
        waitFor { banner.adapter != null }
    }

    @Test
    fun signInAsksToLoginThenSignsOncePerDay() {
        val exam = openExamTab()
        exam.click(R.id.rlSign)
        started(LoginActivity::class.java)
        // Without a login, 打卡 opens LoginActivity and shows a toast.
        assertEquals("请先登录", toast())

        loginSeededUser()
        exam.click(R.id.rlSign)
        waitFor { exam.childFragmentManager.findFragmentByTag("sign_in_dlg") != null }
        val dialog = exam.childFragmentManager.findFragmentByTag("sign_in_dlg") as SignInDlgFragment
        dialog.requireView().findViewById<View>(R.id.btnSignIn).performClick()
        // A successful sign-in earns 5 coins.
        waitFor { toast() == "打卡成功，获得5金币" }
        pass()
        // Today's weekday in the week's records is now signed.
        exam.click(R.id.rlSign)
        // A second tap on the same day reports that the user has already signed in.
        waitFor { toast() == "今天已经打过卡" }
    }
}
