/*
 * Drives the VIP purchase flow against the running back end under Robolectric. VipActivity loads
 * server prices, and tapping a package and then the buy button starts PayActivity through an
 * intent, which the tests read with nextStarted and launch themselves. Each payment is judged by
 * the orders the back end then lists for the user and by the user's VIP flags on the server, which
 * must stay false because no payment ever completes. Preferences are cleared before each test, so
 * a test is logged out unless it calls loginSeededUser or registerUser.
 */
package com.like.begindrive.me

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.like.begindrive.AppTestRunner
import com.like.begindrive.R
import com.like.begindrive.feature.auth.LoginActivity
import com.like.begindrive.feature.order.OrderListActivity
import com.like.begindrive.feature.pay.PayActivity
import com.like.begindrive.feature.vip.VipActivity
import com.like.begindrive.loginSeededUser
import com.like.begindrive.nextStarted
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.service.OrderService
import com.like.begindrive.retrofit.service.UserService
import com.like.begindrive.row
import com.like.begindrive.storage.sp.CarTypeHandler
import com.like.begindrive.toast
import com.like.begindrive.waitFor
import com.like.begindrive.wxapi.WXPayEntryActivity
import com.like.begindrive.serverLog
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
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

/** VipActivity → PayActivity → an unpaid order; the WeChat reply screen and the order list. */
@RunWith(AppTestRunner::class)
class VipPayTest {

    @Before
    fun clear() = SPUtils.getInstance().clear()

    /**
     * Used to read a user's orders and, in ordersListTheUsersOrders, to create an order directly.
     */
    private val orders = RetrofitUtil.INSTANCE.getService(OrderService::class.java)

    private fun ordersOf(userId: Int) = orders.getOrderList(userId).execute().body()!!.data

    /**
     * Reads the server's copy of the user, not the one stored on the device, and requires all four
     * VIP flags to be false.
     */
    private fun stillNonVip(userId: Int) {
        val user = RetrofitUtil.INSTANCE.getService(UserService::class.java).getUserInfo(userId).execute().body()!!.data
        assertFalse(user.vip || user.vipPlus || user.carK4Vip || user.videoVip)
    }

    /**
     * Returns once the buy button shows exactly buy, so the prices loaded asynchronously are in
     * place before any assertion.
     */
    private fun vipWithPrices(buy: String): VipActivity {
        val vip = Robolectric.buildActivity(VipActivity::class.java).setup().get()
        waitFor { vip.v<TextView>(R.id.btnBuy).text.toString() == buy }
        return vip
    }

    /** PayActivity from the intent that VipActivity starts for the package picked on its screen. */
    private fun pay(carType: String, type: Int): PayActivity {
        // The car type must be set before VipActivity is built, because it decides which package
        // group the screen offers.
        CarTypeHandler.INSTANCE.setCarType(carType)
        val vip = Robolectric.buildActivity(VipActivity::class.java).setup().get()
        // Any label starting with ￥ is accepted here, because the default price differs per car
        // type.
        waitFor { vip.v<TextView>(R.id.btnBuy).text.startsWith("￥") }
        // type is 1-based: pay("car", 3) taps tvVipCar3. Every car type other than "car" has only
        // the three bus-row packages.
        val packages = if (carType == "car") listOf(R.id.tvVipCar1, R.id.tvVipCar2, R.id.tvVipCar3, R.id.tvVipCar4, R.id.tvVipCar5, R.id.tvVipCar6)
        else listOf(R.id.tvVipBus1, R.id.tvVipBus2, R.id.tvVipBus3)
        vip.v<View>(packages[type - 1]).performClick()
        vip.v<View>(R.id.btnBuy).performClick()
        // Packages 5 and 6 open an ID dialog instead of starting PayActivity. Idling the looper
        // attaches the dialog fragment before it is looked up, and a valid ID lets the intent go
        // out.
        if (type >= 5) {
            shadowOf(Looper.getMainLooper()).idle()
            val dlg = vip.supportFragmentManager.findFragmentByTag("id_input_dlg") as DialogFragment
            dlg.v<EditText>(R.id.etName).setText("张三")
            dlg.v<EditText>(R.id.etId).setText("11010519491231002X")
            dlg.v<View>(R.id.tvConfirm).performClick()
        }
        // Robolectric does not launch started activities, so PayActivity is built by hand from the
        // intent VipActivity just started.
        return Robolectric.buildActivity(PayActivity::class.java, nextStarted()).setup().get()
    }

    @Test
    fun vipShowsServerPricesAndHandsThePackageToPay() {
        loginSeededUser()
        // ￥199 is the label for the package selected on first load. Tapping tvVipCar3 then changes
        // it to ￥98.
        val vip = vipWithPrices("￥199点击购买")
        assertEquals("科一 58元", vip.v<TextView>(R.id.tvVipCar1).text.toString())
        assertEquals(View.GONE, vip.v<View>(R.id.llBusContainer).visibility)
        assertEquals(6, vip.v<RecyclerView>(R.id.lstQA).adapter!!.itemCount)
        vip.v<View>(R.id.tvVipCar3).performClick()
        assertEquals("￥98点击购买", vip.v<TextView>(R.id.btnBuy).text.toString())
        vip.v<View>(R.id.btnBuy).performClick()
        val pay = nextStarted()!!
        assertTrue(pay.opens(PayActivity::class.java))
        // The intent carries the 1-based package index, the price as a string without the currency
        // sign, and the car type.
        assertEquals(3, pay.getIntExtra("extra_vip_type", 0))
        assertEquals("98", pay.getStringExtra("extra_money"))
        assertEquals("car", pay.getStringExtra("extra_car_type"))
    }

    @Test
    fun buyingAsksALoggedOutUserToLogInFirst() {
        val vip = vipWithPrices("￥199点击购买")
        vip.v<View>(R.id.tvVipCar3).performClick()
        vip.v<View>(R.id.btnBuy).performClick()
        // Without a login, VipActivity still starts PayActivity. PayActivity then refuses: it
        // shows the toast, starts LoginActivity and finishes itself.
        val refused = Robolectric.buildActivity(PayActivity::class.java, nextStarted()).setup().get()
        assertEquals("请先登录", toast())
        assertTrue(nextStarted().opens(LoginActivity::class.java))
        assertTrue(refused.isFinishing)
        // After logging in, the same VipActivity with the same selection is tapped again, and this
        // time PayActivity stays open.
        loginSeededUser()
        vip.v<View>(R.id.btnBuy).performClick()
        val pay = Robolectric.buildActivity(PayActivity::class.java, nextStarted()).setup().get()
        assertFalse(pay.isFinishing)
        assertEquals("￥98", pay.v<TextView>(R.id.tvPrice).text.toString())
    }

    @Test
    fun otherCarTypesGetTheirThreePackages() {
        loginSeededUser()
        // "moto" falls into the three-package group, so the car container is hidden and the bus
        // rows are used.
        CarTypeHandler.INSTANCE.setCarType("moto")
        val vip = vipWithPrices("￥58点击购买")
        assertEquals("科一 38元", vip.v<TextView>(R.id.tvVipBus1).text.toString())
        assertEquals(View.GONE, vip.v<View>(R.id.llCarContainer).visibility)
        vip.v<View>(R.id.tvVipBus2).performClick()
        vip.v<View>(R.id.btnBuy).performClick()
        val pay = nextStarted()!!
        assertEquals(2, pay.getIntExtra("extra_vip_type", 0))
        assertEquals("moto", pay.getStringExtra("extra_car_type"))
    }

    @Test
    fun insuredPackagesAskForTheIdFirst() {
        loginSeededUser()
        val vip = vipWithPrices("￥199点击购买")
        vip.v<View>(R.id.tvVipCar5).performClick()
        vip.v<View>(R.id.btnBuy).performClick()
        // nextStarted must still be null here, because no intent is sent until a valid ID is
        // confirmed.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(nextStarted())
        val dlg = vip.supportFragmentManager.findFragmentByTag("id_input_dlg") as DialogFragment
        dlg.v<EditText>(R.id.etName).setText("张三")
        // A too-short ID is rejected with the format toast, and the dialog stays up for another
        // try.
        dlg.v<EditText>(R.id.etId).setText("320401")
        dlg.v<View>(R.id.tvConfirm).performClick()
        assertEquals("身份证格式错误", toast())
        assertNull(nextStarted())
        dlg.v<EditText>(R.id.etId).setText("11010519491231002X")
        dlg.v<View>(R.id.tvConfirm).performClick()
        // The name and ID typed in the dialog travel in the intent as extra_name and extra_id.
        val pay = nextStarted()!!
        assertEquals(5, pay.getIntExtra("extra_vip_type", 0))
        assertEquals("168", pay.getStringExtra("extra_money"))
        assertEquals("11010519491231002X", pay.getStringExtra("extra_id"))
        assertEquals("张三", pay.getStringExtra("extra_name"))
    }

    @Test
    fun wechatPayLeavesAnUnpaidOrderAndNoVip() {
        // A fresh account starts with no orders, so the first order it makes is at index 0.
        val user = registerUser()
        val pay = pay("car", 3)
        assertEquals("科一+科四", pay.v<TextView>(R.id.tvName).text.toString())
        assertEquals("￥98", pay.v<TextView>(R.id.tvPrice).text.toString())
        // No method is picked here, and the tap creates an unpaid order while PayActivity neither
        // finishes nor starts another screen.
        pay.v<View>(R.id.btnPay).performClick()
        // Polls the server, because the order is created asynchronously.
        waitFor { ordersOf(user.id).size == 1 }
        assertEquals("小汽车科一+科四VIP", ordersOf(user.id)[0].orderdescript)
        assertFalse(pay.isFinishing)
        assertNull(nextStarted())
        stillNonVip(user.id)
    }

    @Test
    fun alipayAnswersUnpaidOffline() {
        val user = registerUser()
        val pay = pay("car", 1)
        pay.v<View>(R.id.rlPayAli).performClick()
        pay.v<View>(R.id.btnPay).performClick()
        // The failure toast is awaited before the orders are read. single() also checks that
        // exactly one order was made.
        waitFor { toast() == "支付失败" }
        assertEquals("小汽车科一VIP", ordersOf(user.id).single().orderdescript)
        assertFalse(pay.isFinishing)
        assertNull(nextStarted())
        stillNonVip(user.id)
    }

    @Test
    fun pointsOptionNeedsFiftyCoins() {
        // A fresh user's pay screen hides the points row. The seeded user must then hold at least
        // 50 coins for the row to show.
        registerUser()
        assertEquals(View.GONE, pay("car", 1).v<View>(R.id.llIntegral).visibility)
        val user = loginSeededUser()
        assertTrue(user.money >= 50)
        val pay = pay("car", 1)
        assertEquals(View.VISIBLE, pay.v<View>(R.id.llIntegral).visibility)
        pay.v<View>(R.id.rlIntegral).performClick()
        assertTrue(pay.v<View>(R.id.ckIntegral).isSelected)
        // The seeded user may already have orders, so the count is compared with the one taken
        // before the tap. Index 0 is expected to be the newest order, with a positive jiefen.
        val before = ordersOf(user.id).size
        pay.v<View>(R.id.btnPay).performClick()
        waitFor { ordersOf(user.id).size == before + 1 }
        assertTrue(ordersOf(user.id)[0].jiefen > 0)
    }

    @Test
    fun productTypeFollowsCarTypeAndPackage() {
        val user = registerUser()
        // serverLog captures what the back end logs while the block runs. Each pay waits for its
        // own order, so the log lines come in call order.
        val log = serverLog {
            pay("car", 4).v<View>(R.id.btnPay).performClick()
            waitFor { ordersOf(user.id).size == 1 }
            pay("car", 6).v<View>(R.id.btnPay).performClick()
            waitFor { ordersOf(user.id).size == 2 }
            pay("truck", 2).v<View>(R.id.btnPay).performClick()
            waitFor { ordersOf(user.id).size == 3 }
            pay("bus", 1).v<View>(R.id.btnPay).performClick()
            waitFor { ordersOf(user.id).size == 4 }
            pay("moto", 3).v<View>(R.id.btnPay).performClick()
            waitFor { ordersOf(user.id).size == 5 }
        }
        // Collects, in log order, only the product codes logged for this user, one per order.
        val products = Regex("created unpaid for user ${user.id}: (\\w+)").findAll(log).map { it.groupValues[1] }.toList()
        // For example, car package 4 maps to CARKM134 and car package 6 to CARBXKM14, while bus
        // package 1 maps to BUSKM1.
        assertEquals(listOf("CARKM134", "CARBXKM14", "TRUCKKM4", "BUSKM1", "MOTOKM14"), products)
    }

    @Test
    fun aWechatReplyIsHandledAndClosesItsScreen() {
        val app = RuntimeEnvironment.getApplication()
        // Builds the reply a WeChat client sends after payment, here a user-cancelled PayResp,
        // addressed to WXPayEntryActivity in this app's package.
        val args = MMessageActV2.Args()
        args.targetPkgName = app.packageName
        args.targetClassName = WXPayEntryActivity::class.java.name
        args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID"
        args.bundle = Bundle().also { PayResp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL }.toBundle(it) }
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
        // send starts the target activity. Its intent is then launched by hand as in the other
        // tests.
        MMessageActV2.send(app, args)
        val entry = Robolectric.buildActivity(WXPayEntryActivity::class.java, nextStarted()).setup().get()
        // A cancel is reported with the failure toast, and the entry screen finishes itself.
        assertEquals("支付失败，请重试", toast())
        assertTrue(entry.isFinishing)
    }

    @Test
    fun ordersListTheUsersOrders() {
        val user = registerUser()
        // Creates the order straight through the service, so no pay screen is involved.
        orders.vipPayNew(false, 2, "CARKM1", user.id, "", "").execute()
        val list = Robolectric.buildActivity(OrderListActivity::class.java).setup().get().v<RecyclerView>(R.id.lstOrder)
        waitFor { list.adapter!!.itemCount == 1 }
        val row = list.row(0)
        assertTrue(row.findViewById<TextView>(R.id.tvOrderNo)!!.text.startsWith("订单号：BD"))
        assertEquals("小汽车科一VIP", row.findViewById<TextView>(R.id.tvOrderName)!!.text.toString())
        assertEquals("实付：58.00元", row.findViewById<TextView>(R.id.tvOrderPrice)!!.text.toString())
        // This order is expected to show no points line.
        assertEquals(View.GONE, row.findViewById<View>(R.id.tvIntegral)!!.visibility)
    }
}
