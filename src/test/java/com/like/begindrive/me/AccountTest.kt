/*
 * Exercises registration, login and the 我的 tab, along with the account screens it leads to,
 * against the test back end. Registration takes its SMS code from the server log captured while
 * the code is sent, then submits the form through submit. The other tests put a user in
 * UserHandler first, through login, registerUser or loginSeededUser, and only then build the
 * screen under test. Screens opened by clicks are mostly checked through nextStarted and opens,
 * and built only where the test goes on inside them. Results are checked in UserHandler, in
 * PropertiesHandler and, through UserService calls, on the server.
 */
package com.like.begindrive.me

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.like.begindrive.AppTestRunner
import com.like.begindrive.MainActivity
import com.like.begindrive.R
import com.like.begindrive.core.CommonEvent
import com.like.begindrive.feature.account.AccountManageActivity
import com.like.begindrive.feature.auth.LoginActivity
import com.like.begindrive.feature.auth.RegActivity
import com.like.begindrive.feature.coach.MyCoachActivity
import com.like.begindrive.feature.me.MeFragment
import com.like.begindrive.feature.order.OrderListActivity
import com.like.begindrive.feature.settlement.SettlementListActivity
import com.like.begindrive.feature.vip.VipActivity
import com.like.begindrive.feature.wallet.WalletActivity
import com.like.begindrive.feature.web.WebActivity
import com.like.begindrive.loginSeededUser
import com.like.begindrive.nextStarted
import com.like.begindrive.offline
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.service.UserService
import com.like.begindrive.storage.sp.PropertiesHandler
import com.like.begindrive.storage.sp.UserHandler
import com.like.begindrive.toast
import com.like.begindrive.waitFor
import com.like.begindrive.serverLog
import java.time.Duration
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Register, log in, the me page and the account screens it opens. */
@RunWith(AppTestRunner::class)
class AccountTest {

    /**
     * Clearing preferences drops any stored user and settings, so each test decides for itself
     * whether someone is logged in.
     */
    @Before
    fun clear() = SPUtils.getInstance().clear()

    /**
     * Builds RegActivity from the given intent, enters the phone and taps send code. The log
     * captured until the button disables is handed to smsCode to find the code sent to that phone.
     * Returns the screen together with that code.
     */
    private fun reg(phone: String, intent: Intent?): Pair<RegActivity, String> {
        val reg = Robolectric.buildActivity(RegActivity::class.java, intent).setup().get()
        reg.v<EditText>(R.id.etPhone).setText(phone)
        val log = serverLog {
            reg.v<View>(R.id.tvSendCode).performClick()
            waitFor { !reg.v<View>(R.id.tvSendCode).isEnabled }
        }
        return reg to smsCode(log, phone)
    }

    /**
     * Fills in the code and a password, ticks the agreement by clicking it so its click handling
     * runs as it would for a user, then submits.
     */
    private fun submit(reg: RegActivity, code: String) {
        reg.v<EditText>(R.id.etVerCode).setText(code)
        reg.v<EditText>(R.id.etPwd).setText("abc123")
        reg.v<CheckBox>(R.id.agreeCb).performClick()
        reg.v<View>(R.id.btnReg).performClick()
    }

    @Test
    fun registerWithTheSmsCodeFromTheServerLog() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.v<View>(R.id.tvReg).performClick()
        val phone = freshPhone()
        // The 注册 link's started intent is replayed, so registration runs with whatever
        // LoginActivity passed to it.
        val (reg, code) = reg(phone, nextStarted())
        val sendCode = reg.v<TextView>(R.id.tvSendCode)
        // The send button counts down from 60. After 61 s of looper time it is enabled again and
        // shows its original label.
        assertEquals("60后重发", sendCode.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertTrue(sendCode.isEnabled)
        assertEquals("获取验证码", sendCode.text.toString())

        reg.v<View>(R.id.tvUserProtocol).performClick()
        assertEquals("用户协议", nextStarted()!!.getStringExtra("extra_title"))
        reg.v<View>(R.id.tvProtocol).performClick()
        val web = nextStarted()!!
        assertTrue(web.opens(WebActivity::class.java))
        assertEquals("隐私政策", web.getStringExtra("extra_title"))

        // A successful registration stores the new user, finishes both RegActivity and the login
        // screen below it, and opens MainActivity.
        submit(reg, code)
        waitFor { reg.isFinishing }
        assertEquals(phone, UserHandler.INSTANCE.getUserInfo()!!.mobile)
        assertEquals("注册成功", toast())
        assertTrue(login.isFinishing)
        assertTrue(nextStarted().opens(MainActivity::class.java))
    }

    /**
     * Logs in with a fixed phone and the given password, and returns the screen at once without
     * waiting for the reply.
     */
    private fun login(password: String): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.v<EditText>(R.id.etPhone).setText("13800000001")
        login.v<EditText>(R.id.etPwd).setText(password)
        login.v<View>(R.id.btnLogin).performClick()
        return login
    }

    @Test
    fun logInStoresTheUserAndOpensTheMainScreen() {
        login("123456")
        // The correct password logs in the seeded user, whose stored id is 1.
        waitFor { UserHandler.INSTANCE.getUserId() == 1 }
        assertTrue(nextStarted().opens(MainActivity::class.java))
    }

    @Test
    fun aWrongPasswordIsRefused() {
        login("654321")
        waitFor { toast() == "密码错误" }
        // A refused login leaves no user stored and starts no screen.
        assertNull(UserHandler.INSTANCE.getUserInfo())
        assertNull(nextStarted())
    }

    /** MainActivity's 我的 tab once the user's info has come back. */
    private fun meTab(): MeFragment {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.v<View>(R.id.llMe).performClick()
        // Idling runs the fragment transaction that the tab click queued, so MeFragment can be
        // found right after.
        shadowOf(Looper.getMainLooper()).idle()
        val me = main.supportFragmentManager.fragments.filterIsInstance<MeFragment>().single()
        waitFor { me.v<TextView>(R.id.tvName).text.isNotEmpty() }
        return me
    }

    @Test
    fun mePageShowsNameCoinsAndVipBadge() {
        val user = loginSeededUser()
        val me = meTab()
        assertEquals("张三", me.v<TextView>(R.id.tvName).text.toString())
        assertEquals(user.money.toString(), me.v<TextView>(R.id.tvCoin).text.toString())
        assertEquals(View.INVISIBLE, me.v<View>(R.id.ivVip).visibility)
        // The posted event carries the old user without the flag. The badge appearing therefore
        // shows that the page takes the VIP flag from UserHandler, not from the event.
        UserHandler.INSTANCE.setUserInfo(user.copy(carK4Vip = true))
        EventBus.getDefault().post(CommonEvent("onUserInfoRefresh", user))
        assertEquals(View.VISIBLE, me.v<View>(R.id.ivVip).visibility)
    }

    @Test
    fun leavingTheMePageBeforeTheUserInfoComesBack() {
        val user = loginSeededUser()
        // The stored name is blanked so that getting it back can only come from the page's info
        // request.
        UserHandler.INSTANCE.setUserInfo(user.copy(username = ""))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().v<View>(R.id.llMe).performClick()
        // Runs the tab's transaction now, so MeFragment starts its request before the activity is
        // torn down. The test then only needs the reply to still restore the stored name.
        main.get().supportFragmentManager.executePendingTransactions()
        main.pause().stop().destroy()
        waitFor { UserHandler.INSTANCE.getUserInfo()!!.username == user.username }
    }

    @Test
    fun mePageOpensItsScreens() {
        loginSeededUser()
        val me = meTab()
        val quick = me.v<RecyclerView>(R.id.lstQuick)
        val list = me.v<RecyclerView>(R.id.lstListOperation)
        // The row positions used in this test are: quick 1 wallet, 2 orders; list 3 account, 4
        // coach, 5 privacy, 7 feedback, 8 share.
        clickRow(quick, 1)
        assertTrue(nextStarted().opens(WalletActivity::class.java))
        clickRow(quick, 2)
        assertTrue(nextStarted().opens(OrderListActivity::class.java))
        clickRow(list, 3)
        assertTrue(nextStarted().opens(AccountManageActivity::class.java))
        clickRow(list, 4)
        assertTrue(nextStarted().opens(MyCoachActivity::class.java))
        clickRow(list, 5)
        val privacy = nextStarted()!!
        assertTrue(privacy.opens(WebActivity::class.java))
        assertEquals("隐私条款", privacy.getStringExtra("extra_title"))
        clickRow(list, 8)
        // Row 8 starts an intent that carries the share as its EXTRA_INTENT.
        val share = nextStarted()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("http"))
        clickRow(list, 7)
        shadowOf(Looper.getMainLooper()).idle()
        // Row 7 shows a dialog fragment tagged feedback_dlg in the fragment's child manager.
        // Confirming it opens the feedback web page.
        val feedback = me.childFragmentManager.findFragmentByTag("feedback_dlg") as DialogFragment
        feedback.v<View>(R.id.tvConfirm).performClick()
        assertEquals("意见反馈", nextStarted()!!.getStringExtra("extra_title"))
    }

    @Test
    fun guaranteeOpensClaimsOnlyForVipPlus() {
        val user = loginSeededUser()
        val quick = meTab().v<RecyclerView>(R.id.lstQuick)
        // Row 0 leads to VipActivity until the stored user has vipPlus, then to the claims list.
        // No event is posted in between, so the flag is read at the time of the click.
        clickRow(quick, 0)
        assertTrue(nextStarted().opens(VipActivity::class.java))
        UserHandler.INSTANCE.setUserInfo(user.copy(vipPlus = true))
        clickRow(quick, 0)
        assertTrue(nextStarted().opens(SettlementListActivity::class.java))
    }

    @Test
    fun adTargetingPickerStoresTheChoice() {
        loginSeededUser()
        val list = meTab().v<RecyclerView>(R.id.lstListOperation)
        clickRow(list, 6)
        // Item 1 of the picker switches limiting personalised ads on. Reopening the picker shows
        // it checked, and item 0 switches it off again.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        assertTrue(PropertiesHandler.INSTANCE.getValue("limit_personal_ads", false))
        clickRow(list, 6)
        val picker = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(1, picker.listView.checkedItemPosition)
        shadowOf(picker).clickOnItem(0)
        // The two reads use opposite defaults, so each one passes only if the key holds the
        // expected value, not just because the default happens to match.
        assertFalse(PropertiesHandler.INSTANCE.getValue("limit_personal_ads", true))
    }

    @Test
    fun logoutClearsTheUserAndOpensLogin() {
        loginSeededUser()
        // Stored before logout so the test can see what logout does to it.
        PropertiesHandler.INSTANCE.setValue("limit_personal_ads", true)
        val me = meTab()
        me.v<View>(R.id.tvLogout).performClick()
        assertNull(UserHandler.INSTANCE.getUserInfo())
        // Read with default false, this passes whether logout removed the key or wrote false.
        assertFalse(PropertiesHandler.INSTANCE.getValue("limit_personal_ads", false))
        assertTrue(me.requireActivity().isFinishing)
        assertTrue(nextStarted().opens(LoginActivity::class.java))
    }

    @Test
    fun cancelAccountAfterConfirming() {
        val user = registerUser()
        val me = meTab()
        me.v<View>(R.id.tvClear).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Cancelling the account goes through a dialog fragment tagged confirm_dlg. Only after
        // confirming are the user cleared and login opened.
        val confirm = me.childFragmentManager.findFragmentByTag("confirm_dlg") as DialogFragment
        confirm.v<View>(R.id.tvConfirm).performClick()
        assertNull(UserHandler.INSTANCE.getUserInfo())
        assertTrue(nextStarted().opens(LoginActivity::class.java))
        val users = RetrofitUtil.INSTANCE.getService(UserService::class.java)
        // On the server, fetching the cancelled user's info is expected to return errorCode 10.
        waitFor { users.getUserInfo(user.id).execute().body()!!.errorCode == 10 }
    }

    @Test
    fun personalInfoChecksTheIdNumberAndSaves() {
        val user = registerUser()
        val account = Robolectric.buildActivity(AccountManageActivity::class.java).setup().get()
        waitFor { account.v<EditText>(R.id.etName).text.toString() == user.username }
        account.v<EditText>(R.id.etName).setText("李四")
        account.v<EditText>(R.id.etAddress).setText("常州市武进区")
        // A four-character id number is refused on the device with a toast, and nothing is saved
        // until a full-length number is entered.
        account.v<EditText>(R.id.etId).setText("3204")
        account.v<View>(R.id.btnSave).performClick()
        assertEquals("身份证格式错误", toast())
        account.v<EditText>(R.id.etId).setText("11010519491231002X")
        account.v<View>(R.id.btnSave).performClick()
        waitFor { UserHandler.INSTANCE.getUserInfo()!!.username == "李四" }
        assertEquals("保存成功", toast())
        // The server copy is read back to show that the id number reached the back end, not only
        // the local store.
        val saved = RetrofitUtil.INSTANCE.getService(UserService::class.java).getUserInfo(user.id).execute().body()!!.data
        assertEquals("11010519491231002X", saved.idno)
    }

    @Test
    fun personalInfoSavesWhenTheProfileFailedToLoad() {
        val user = registerUser()
        val account = Robolectric.buildActivity(AccountManageActivity::class.java)
        // Offline, the profile load fails. Editing starts only after the loading dialog is gone.
        offline {
            account.setup()
            waitFor { account.get().supportFragmentManager.findFragmentByTag("dlg_loading") == null }
        }
        account.get().v<EditText>(R.id.etName).setText("李四")
        account.get().v<EditText>(R.id.etAddress).setText("常州市武进区")
        // With no id number entered and the form never filled from the server, saving still
        // succeeds once back online, and the server then holds the new name.
        account.get().v<View>(R.id.btnSave).performClick()
        waitFor { toast() == "保存成功" }
        val saved = RetrofitUtil.INSTANCE.getService(UserService::class.java).getUserInfo(user.id).execute().body()!!.data
        assertEquals("李四", saved.username)
    }

    @Test
    fun bindACoachByCodeThenSeeIt() {
        registerUser()
        val coach = Robolectric.buildActivity(MyCoachActivity::class.java).setup().get()
        // Binding by coach code puts one row in the list and stores the coach's id on the user.
        coach.v<EditText>(R.id.etCoachNumber).setText("JL1001")
        coach.v<View>(R.id.btnBind).performClick()
        waitFor { coach.findViewById<RecyclerView>(R.id.lstCoach)?.adapter?.itemCount == 1 }
        assertEquals("1", UserHandler.INSTANCE.getUserInfo()!!.coachId)
        // A fresh coach screen lists the bound coach from the server. Its first row is read once a
        // view holder exists for it.
        val again = Robolectric.buildActivity(MyCoachActivity::class.java).setup().get()
        waitFor { again.findViewById<RecyclerView>(R.id.lstCoach)?.findViewHolderForAdapterPosition(0) != null }
        val row = again.v<RecyclerView>(R.id.lstCoach).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("王教练", row.findViewById<TextView>(R.id.tvName)!!.text.toString())
    }
}
