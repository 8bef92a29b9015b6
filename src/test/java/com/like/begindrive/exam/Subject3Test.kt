/*
 * Drives the 科目三 screens under Robolectric: the video list and its detail screen with the trial
 * cut-off, buying and sharing, and the light simulation's audio list. Each test starts from
 * cleared preferences and reaches the subject through openSubject3. It then checks the views and
 * intents of the screens started from there. Time is moved forward on the main looper with idleFor
 * and pass instead of being waited out, so the trial limit and the gaps between tracks are checked
 * by clock arithmetic. A private field and the adapter's curPos and curState are read directly to
 * tell when a screen's data has arrived and what it is doing.
 */
package com.like.begindrive.exam

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.SPUtils
import com.like.begindrive.AppTestRunner
import com.like.begindrive.R
import com.like.begindrive.feature.adoexam.AdoAdapter
import com.like.begindrive.feature.adoexam.AdoExamActivity
import com.like.begindrive.feature.pay.PayActivity
import com.like.begindrive.feature.vdodetail.VdoDetailActivity
import com.like.begindrive.loginSeededUser
import com.like.begindrive.openExamTab
import com.like.begindrive.pass
import com.like.begindrive.row
import com.like.begindrive.serverLog
import com.like.begindrive.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import com.like.begindrive.TestBackend
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

/** 科目三: the video list and its detail (buy, share), and the light simulation's audio list. */
@RunWith(AppTestRunner::class)
class Subject3Test {

    /**
     * The default SharedPreferences are wiped before every test, so a login or setting stored by
     * an earlier test cannot change what this one sees.
     */
    @Before
    fun clear() = SPUtils.getInstance().clear()

    /**
     * Opens the exam tab, taps the 科目三 entry and calls pass() before returning. It returns the
     * exam fragment's root view, where the tests look up the subject's own lists and buttons.
     */
    private fun openSubject3(): View {
        val exam = openExamTab()
        exam.requireView().findViewById<View>(R.id.llSubject3).performClick()
        pass()
        return exam.requireView()
    }

    @Test
    fun videoDetailOffersBuyingAndSharesTheQrImage() {
        loginSeededUser()
        val list = openSubject3().findViewById<RecyclerView>(R.id.lstVdo)
        // Rows are read only after the adapter reports both videos. Before that, row(0) may not
        // exist yet.
        waitFor { list.adapter!!.itemCount == 2 }
        assertEquals("科目三路考全流程", list.row(0).findViewById<TextView>(R.id.tvName).text)
        list.row(0).performClick()
        // The intent that the row click started is replayed to build the detail screen, so it
        // receives exactly the extras the list passed.
        val detail = open(VdoDetailActivity::class.java, started(VdoDetailActivity::class.java))
        assertEquals("从上车准备到靠边停车的全部项目", detail.findViewById<TextView>(R.id.tvTitle).text)
        assertEquals("K3-01", detail.findViewById<TextView>(R.id.tvClassNo).text)
        // The seeded user has no video VIP: buying stays offered; sharing takes the user's code URL as a QR image.
        val codeUrl = VdoDetailActivity::class.java.getDeclaredField("codeUrl").apply { isAccessible = true }
        // codeUrl is private and starts out empty. The test goes on only once it holds something,
        // and only then checks the buy button and the share.
        waitFor { codeUrl.get(detail) != "" }
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.btnBuy).visibility)
        // Playback stops past the 120 s trial and the tip to buy shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(115))
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.player).visibility)
        // Ten more seconds bring the clock to 125 s, beyond the 120 s limit, so the next checks
        // expect the player hidden and the tip shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals(View.GONE, detail.findViewById<View>(R.id.player).visibility)
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.llVipTip).visibility)
        detail.findViewById<View>(R.id.btnBuy).performClick()
        val pay = started(PayActivity::class.java)
        // For this video the buy button hands PayActivity the vip type 100 and the price "35" as
        // extras.
        assertEquals(100, pay.getIntExtra("extra_vip_type", 0))
        assertEquals("35", pay.getStringExtra("extra_money"))
        // The pay screen is built from the started intent. Pressing pay must leave a server log
        // line with an unpaid VIDEO order for user 1.
        serverLog({ "created unpaid for user 1: VIDEO" in it }) { open(PayActivity::class.java, pay).findViewById<View>(R.id.btnPay).performClick() }

        detail.findViewById<View>(R.id.btnShare).performClick()
        var share = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // The share may arrive wrapped in a chooser. Unwrapping it lets the same checks run on the
        // inner ACTION_SEND either way.
        if (share.action == Intent.ACTION_CHOOSER) share = share.getParcelableExtra(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString().endsWith("share.png"))
        // Besides the stream Uri naming share.png, the file must really exist with content in the
        // internal app cache.
        assertTrue(File(PathUtils.getInternalAppCachePath(), "share.png").length() > 0)
    }

    @Test
    fun lightSimulationPlaysItsAudioInTurn() {
        // The phone's media player: each track lasts 2 s and is ready at once.
        val url = TestBackend.server.baseUrl + "api/common/download?id=light.wav"
        // Registers the download URL with ShadowMediaPlayer, so every track played from it reports
        // a duration of 2000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(2000, 0))
        openSubject3().findViewById<View>(R.id.ivAdo).performClick()
        // Built through a controller rather than open, because the test later drives this activity
        // through pause, stop and destroy itself.
        val controller = Robolectric.buildActivity(AdoExamActivity::class.java, started(AdoExamActivity::class.java)).setup()
        val list = controller.get().findViewById<RecyclerView>(R.id.lstAdo)
        val adapter = list.adapter as AdoAdapter
        // The starting point is three rows loaded and the adapter at curState 1 on row 0.
        waitFor { adapter.itemCount == 3 && adapter.curState == 1 }
        assertEquals(0, adapter.curPos)
        // 2.1 s passes the end of the 2 s track, so curState becomes 3. Another 5 s (7.1 s in all)
        // and the adapter has moved to row 1, back at curState 1.
        pass(2100)
        assertEquals(3, adapter.curState)
        pass(5000)
        assertEquals(1, adapter.curPos)
        assertEquals(1, adapter.curState)
        // Tapping the current row takes curState from 1 to 2, and a second tap brings it back to
        // 1.
        list.row(1).performClick()
        assertEquals(2, adapter.curState)
        list.row(1).performClick()
        assertEquals(1, adapter.curState)
        // Closed within 5 s of a track's end, the screen plays nothing more on its released player.
        pass(2100)
        // After 2.1 s row 1's track has ended and the move to the next row is pending when the
        // screen is torn down. Six seconds later curPos must still be 1.
        controller.pause().stop().destroy()
        pass(6000)
        assertEquals(1, adapter.curPos)
    }

    @Test
    fun trackTappedWhileTheNextIsPendingPlays() {
        val url = TestBackend.server.baseUrl + "api/common/download?id=light.wav"
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(2000, 0))
        openSubject3().findViewById<View>(R.id.ivAdo).performClick()
        val list = open(AdoExamActivity::class.java, started(AdoExamActivity::class.java)).findViewById<RecyclerView>(R.id.lstAdo)
        val adapter = list.adapter as AdoAdapter
        waitFor { adapter.itemCount == 3 && adapter.curState == 1 }
        // A row tapped while the next track waits its 5 s plays to its end; so does the last row.
        pass(4500)
        list.row(1).performClick()
        pass(1800)
        assertEquals(1, adapter.curPos)
        assertEquals(1, adapter.curState)
        // Row 2 is the last one. Five seconds after tapping it, curPos is still 2, so nothing
        // moves past or wraps around.
        list.row(2).performClick()
        pass(5000)
        assertEquals(2, adapter.curPos)
    }
}
