/*
 * Covers the wallet, the newbie gift tasks, guarantee claims, member deals and the ad switch, each
 * against the test back end. List sizes are read from BaseQuickAdapter data through items. Paging
 * is set off by binding the last row, and failed loads are staged with offline and retried while
 * serverLog records the requests. Screens started by the screen under test are built from
 * nextStarted's intent so they receive the app's extras. Some state is set from outside the app:
 * the VIP-plus flag through UserHandler, and the back end's ad switch by reflection on
 * BackendServer's db.
 */
package com.like.begindrive.me

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.blankj.utilcode.util.SPUtils
import com.like.begindrive.AppTestRunner
import com.like.begindrive.MainActivity
import com.like.begindrive.R
import com.like.begindrive.TestBackend
import com.like.begindrive.feature.account.AccountManageActivity
import com.like.begindrive.feature.ad.AdHelper
import com.like.begindrive.feature.auth.LoginActivity
import com.like.begindrive.feature.gift.GiftActivity
import com.like.begindrive.feature.me.MeFragment
import com.like.begindrive.feature.memberad.MemberAdActivity
import com.like.begindrive.feature.settlement.SettlementActivity
import com.like.begindrive.feature.settlement.SettlementListActivity
import com.like.begindrive.feature.wallet.WalletActivity
import com.like.begindrive.feature.web.WebActivity
import com.like.begindrive.loginSeededUser
import com.like.begindrive.nextStarted
import com.like.begindrive.offline
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.service.ExamService
import com.like.begindrive.retrofit.service.UserService
import com.like.begindrive.row
import com.like.begindrive.storage.sp.PropertiesHandler
import com.like.begindrive.storage.sp.UserHandler
import com.like.begindrive.toast
import com.like.begindrive.waitFor
import com.like.begindrive.serverLog
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.server.BackendServer

/** Wallet, newbie gift, guarantee claims, member deals, and the push and ad services. */
@RunWith(AppTestRunner::class)
class MeScreensTest {

    /**
     * Emptied before each test so that no user or ad setting carries over between tests.
     */
    @Before
    fun clear() = SPUtils.getInstance().clear()

    /**
     * Counts data items only, unlike adapter.itemCount, which can also count the load-more row.
     */
    private fun items(list: RecyclerView) = (list.adapter as BaseQuickAdapter<*, *>).data.size

    @Test
    fun walletShowsCoinsAndPagesThePoints() {
        val user = loginSeededUser()
        val wallet = Robolectric.buildActivity(WalletActivity::class.java).setup().get()
        assertEquals(user.money.toString(), wallet.v<TextView>(R.id.tvCoin).text.toString())
        val list = wallet.v<RecyclerView>(R.id.lstCoinRecord)
        // A first page holds 15 coin records.
        waitFor { items(list) == 15 }
        assertTrue(list.row(0).findViewById<TextView>(R.id.tvCoin)!!.text.endsWith("金币"))
        val more = (list.adapter as BaseQuickAdapter<*, *>).loadMoreModule
        offline {
            // Binding the last row is what asks for page 2 here. While offline that load ends in
            // Fail.
            list.row(list.adapter!!.itemCount - 1)
            waitFor { more.loadMoreStatus == LoadMoreStatus.Fail }
        }
        val log = serverLog {
            // Tapping the last row retries the load. The log must show page 2, and more than 15
            // items follow.
            list.row(list.adapter!!.itemCount - 1).performClick()
            waitFor { items(list) > 15 }
        }
        assertTrue(log.contains("page=2"))
        wallet.v<View>(R.id.tvCoinUsage).performClick()
        assertEquals("使用和说明", nextStarted()!!.getStringExtra("extra_title"))
    }

    @Test
    fun walletAndProfileAskALoggedOutUserToLogIn() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.v<View>(R.id.llMe).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val me = main.supportFragmentManager.fragments.filterIsInstance<MeFragment>().single()
        val quick = me.v<RecyclerView>(R.id.lstQuick)
        val list = me.v<RecyclerView>(R.id.lstListOperation)
        // Quick row 1 (wallet) and list row 3 (profile) both refuse a logged-out user with a toast
        // and open login. After logging in, the same rows open their screens.
        for ((rows, position) in listOf(quick to 1, list to 3)) {
            clickRow(rows, position)
            assertEquals("请先登录", toast())
            assertTrue(nextStarted().opens(LoginActivity::class.java))
        }
        val user = loginSeededUser()
        clickRow(quick, 1)
        val wallet = Robolectric.buildActivity(WalletActivity::class.java, nextStarted()).setup().get()
        assertEquals(user.money.toString(), wallet.v<TextView>(R.id.tvCoin).text.toString())
        clickRow(list, 3)
        val profile = Robolectric.buildActivity(AccountManageActivity::class.java, nextStarted()).setup().get()
        waitFor { profile.v<EditText>(R.id.etName).text.toString() == "张三" }
    }

    /**
     * A minimal main-frame GET request for one URL, with a gesture, to hand to the web view
     * client's shouldOverrideUrlLoading.
     */
    private fun urlRequest(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun newbieGiftAfterTheThreeTasks() {
        val user = registerUser()
        // One submitted exam completes task 2. The test waits for its tick and the three gifts,
        // and taking stays disabled.
        RetrofitUtil.INSTANCE.getService(ExamService::class.java)
            .submitExam(user.id, "1001", "", "kemu1", "car", "2024-06-01 10:00:00", "2024-06-01 10:20:00").execute()
        val gift = Robolectric.buildActivity(GiftActivity::class.java).setup().get()
        val take = gift.v<TextView>(R.id.btnTakeGift)
        val gifts = gift.v<RecyclerView>(R.id.lstGift)
        waitFor { gift.v<View>(R.id.ivTask2Complete).visibility == View.VISIBLE && items(gifts) == 3 }
        assertFalse(take.isEnabled)

        gift.v<View>(R.id.ivTask1).performClick()
        val web = Robolectric.buildActivity(WebActivity::class.java, nextStarted()).setup().get()
        val page = web.v<WebView>(R.id.web)
        assertEquals("https://www.wjx.cn/jq/78349220.aspx", shadowOf(page).lastLoadedUrl)
        // The client is handed the questionnaire's completion address, after which task 1 shows
        // done. With two of three tasks done, taking is still disabled.
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, urlRequest("https://www.wjx.cn/wjx/join/complete.aspx?q=1"))
        waitFor { gift.v<View>(R.id.ivTask1Complete).visibility == View.VISIBLE }
        assertFalse(take.isEnabled)

        gift.v<View>(R.id.clTask3).performClick()
        assertTrue(nextStarted().opens(PictureSelectorActivity::class.java))
        // A small file in the cache is passed to the picture selector's static listener as the
        // compressed image. That completes the upload task and enables taking.
        val image = File(gift.cacheDir, "order.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { compressPath = image.path }))
        waitFor { gift.v<View>(R.id.ivUploadComplete).visibility == View.VISIBLE }
        assertTrue(take.isEnabled)

        // Without a chosen gift, taking only shows a toast. After choosing row 1 the claim
        // succeeds, and the server records giftId 2 for it.
        take.performClick()
        assertEquals("请选择要领取的礼品", toast())
        clickRow(gifts, 1)
        take.performClick()
        waitFor { toast() == "领取成功" }
        val again = Robolectric.buildActivity(GiftActivity::class.java).setup().get()
        // A new gift screen reads the claim back and shows the button as already taken and
        // disabled.
        waitFor { again.v<TextView>(R.id.btnTakeGift).text.toString() == "已领取" }
        assertFalse(again.v<View>(R.id.btnTakeGift).isEnabled)
        assertEquals(2, RetrofitUtil.INSTANCE.getService(UserService::class.java).searchTask(user.id).execute().body()!!.data!!.giftId)
    }

    @Test
    fun questionnaireOpensBeforeTheTasksHaveLoaded() {
        registerUser()
        // The tasks reply fails offline, yet the questionnaire icon still starts a screen on
        // GiftActivity.PAPER_URL.
        offline {
            val gift = Robolectric.buildActivity(GiftActivity::class.java).setup().get()
            gift.v<View>(R.id.ivTask1).performClick()
        }
        assertEquals(GiftActivity.PAPER_URL, nextStarted()!!.getStringExtra("extra_url"))
    }

    /**
     * The claim button of the first row, or null while that row has no view holder.
     */
    private fun claimButton(list: RecyclerView) = list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.btnSettlement)

    @Test
    fun guaranteeClaimForAVipPlusUser() {
        // VIP-plus is set here by the test alone: nothing in the app or the back end grants it.
        UserHandler.INSTANCE.setUserInfo(registerUser().copy(vipPlus = true))
        val list = Robolectric.buildActivity(SettlementListActivity::class.java).setup().get().v<RecyclerView>(R.id.lstSettlement)
        waitFor { items(list) == 2 }
        assertEquals("科目一保障神器", list.row(0).findViewById<TextView>(R.id.tvKemu)!!.text.toString())
        assertEquals("科目四保障神器", list.row(1).findViewById<TextView>(R.id.tvKemu)!!.text.toString())
        assertTrue(claimButton(list)!!.isEnabled)
        // Clicking btnSettlement in row 0 opens the claim form, which the test fills and submits.
        clickRow(list, 0, R.id.btnSettlement)
        val form = Robolectric.buildActivity(SettlementActivity::class.java, nextStarted()).setup().get()
        mapOf(R.id.etName to "张三", R.id.etId to "11010519491231002X", R.id.etPhone to "13900001111", R.id.etCity to "常州",
            R.id.etAliAccount to "zs@example.com", R.id.etPwd to "pw123").forEach { (id, text) -> form.v<EditText>(id).setText(text) }
        form.v<View>(R.id.btnSubmit).performClick()
        waitFor { form.isFinishing }
        assertEquals("提交成功", toast())
        // After submitting, the list's first row shows 理赔中 and its button is disabled.
        waitFor { claimButton(list)?.text?.toString() == "理赔中" }
        assertFalse(claimButton(list)!!.isEnabled)
    }

    @Test
    fun memberDealsPageAndOpenTheirPage() {
        val list = Robolectric.buildActivity(MemberAdActivity::class.java).setup().get().v<RecyclerView>(R.id.lstAd)
        // Member deals need no login. A page holds 15, and binding the last row loads more.
        waitFor { items(list) == 15 }
        list.row(list.adapter!!.itemCount - 1)
        waitFor { items(list) > 15 }
        clickRow(list, 0)
        val web = nextStarted()!!
        assertTrue(web.opens(WebActivity::class.java))
        assertEquals("http://api.drivingapp.example/ad/1", web.getStringExtra("extra_url"))
    }

    @Test
    fun adsShowOnlyAfterConsentAndTheServerSwitch() {
        // closeInit resets the helper. With IS_PROPERTIES_SHOW unset after the clear, showing an
        // ad leaves the container hidden.
        AdHelper.INSTANCE.closeInit()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = FrameLayout(activity)
        AdHelper.INSTANCE.showExpressAd(activity, container)
        assertEquals(View.GONE, container.visibility)
        PropertiesHandler.INSTANCE.setValue("IS_PROPERTIES_SHOW", true)
        // With the property on, two calls must send updateV2 only once. The second call shows the
        // container again after it was hidden by hand.
        val log = serverLog {
            AdHelper.INSTANCE.showExpressAd(activity, container)
            waitFor { container.visibility == View.VISIBLE }
            container.visibility = View.GONE
            AdHelper.INSTANCE.showExpressAd(activity, container)
        }
        assertEquals(View.VISIBLE, container.visibility)
        assertEquals(1, Regex("updateV2").findAll(log).count())
        // Resets the helper again so the next call asks the server anew and meets the closed
        // switch.
        AdHelper.INSTANCE.closeInit()
        // The server's switch off: the container goes.
        forceAd("close")
        // The switch is restored in finally, so later tests find it open even if the wait fails.
        try {
            AdHelper.INSTANCE.showExpressAd(activity, container)
            waitFor { container.visibility == View.GONE }
        } finally {
            forceAd("open")
        }
    }

    /** Sets the back end's ad switch (its app's forceAd), as its operator would. */
    private fun forceAd(value: String) {
        // Takes BackendServer's private db by reflection, gets its apps entry for android and sets
        // the forceAd string there. The calls are made reflectively with the names of Gson's
        // JsonObject methods.
        val db = BackendServer::class.java.getDeclaredField("db").apply { isAccessible = true }.get(TestBackend.server)
        val app = db.javaClass.getMethod("getAsJsonObject", String::class.java).let { it.invoke(it.invoke(db, "apps"), "android") }
        app.javaClass.getMethod("addProperty", String::class.java, String::class.java).invoke(app, "forceAd", value)
    }
}
