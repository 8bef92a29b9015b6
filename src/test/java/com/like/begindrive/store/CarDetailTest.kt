/*
 * Opens CarDetailActivity for a car id and checks what the detail shows and what each button
 * starts or sends. start waits until the name is filled, meaning the detail has loaded. It then
 * takes one started intent with nextStarted and throws it away, so later checks see only intents
 * from button taps. Dialogs are found by fragment tag, and server requests are captured with sent
 * and compared field by field.
 */
package com.like.begindrive.store

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.SPUtils
import com.like.begindrive.AppTestRunner
import com.like.begindrive.R
import com.like.begindrive.core.ImgPreviewDlgFragment
import com.like.begindrive.feature.usedcar.business.BusinessHomeActivity
import com.like.begindrive.feature.usedcar.cardetail.CarDetailActivity
import com.like.begindrive.feature.usedcar.compare.CompareListActivity
import com.like.begindrive.feature.web.WebActivity
import com.like.begindrive.loginSeededUser
import com.like.begindrive.nextStarted
import com.like.begindrive.offline
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.service.UserService
import com.like.begindrive.storage.sp.PropertiesHandler
import com.like.begindrive.toast
import com.like.begindrive.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/** Car detail (CarDetailActivity as the store lists start it) and what its buttons do. */
@RunWith(AppTestRunner::class)
class CarDetailTest {

    @Before
    fun clear() = SPUtils.getInstance().clear()

    /**
     * Set by start, or directly in the offline test. The helpers below read it.
     */
    private lateinit var screen: CarDetailActivity

    private fun start(carId: Int) {
        screen = open(Intent(RuntimeEnvironment.getApplication(), CarDetailActivity::class.java).putExtra("extra_car_id", carId))
        waitFor { text(R.id.tvName).isNotEmpty() }
        // Discards the intent the screen started while loading.
        nextStarted()
    }

    private fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()

    private fun click(id: Int) = screen.findViewById<View>(id).performClick()

    private fun dialog(tag: String) = screen.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    @Test
    fun detailShowsTheCarItsPhotosAndLinks() {
        start(3)
        // 1/3 in the photo indicator means three photos, with the first one shown.
        assertEquals(listOf("大众 途观L 2018款 330TSI", "金坛 | 编号JT0003", "15.8", "2018-03", "7.5万公里", "合资", "金坛好车行", "1/3"),
            listOf(R.id.tvName, R.id.tvCarCode, R.id.tvPrice, R.id.tvRegDate, R.id.tvDistance, R.id.tvSource, R.id.tvShopName, R.id.tvPhotoIndicator).map { text(it) })
        val photos = screen.findViewById<ViewGroup>(R.id.llImgContainer)
        // Four children in the image container, the first of them a text label rather than a
        // photo.
        assertEquals(4, photos.childCount)
        assertEquals("全景天窗", (photos.getChildAt(0) as TextView).text)

        // Tapping a photo child opens the preview dialog.
        photos.getChildAt(2).performClick()
        waitFor { dialog("img_preview_dlg")?.isAdded == true }
        assertTrue(dialog("img_preview_dlg") is ImgPreviewDlgFragment)

        click(R.id.tvConfigDetail)
        nextStarted()!!.let {
            assertEquals(WebActivity::class.java.name, it.component!!.className)
            assertEquals("http://api.carshop.example/carCate/3", it.getStringExtra("extra_url"))
        }
        click(R.id.btnEnter)
        nextStarted()!!.let {
            assertEquals(BusinessHomeActivity::class.java.name, it.component!!.className)
            assertEquals(2, it.getIntExtra("extra_business_id", 0))
        }
    }

    @Test
    fun theDealerAndConfigButtonsWaitForADetailThatFailedToLoad() {
        // With the network off, the detail never loads. The test waits only until the loading
        // dialog is gone.
        offline {
            screen = open(Intent(RuntimeEnvironment.getApplication(), CarDetailActivity::class.java).putExtra("extra_car_id", 3))
            waitFor { dialog("dlg_loading") == null }
        }
        // These buttons need a loaded detail, so none of them starts anything.
        listOf(R.id.btnEnter, R.id.tvConfigDetail, R.id.tvFreePhone).forEach { click(it) }
        assertNull(nextStarted())
    }

    @Test
    fun askPriceSendsThePhoneToTheDealer() {
        start(5)
        click(R.id.btnAsk)
        waitFor { dialog("ask_price_dlg")?.view != null }
        val ask = dialog("ask_price_dlg")!!.requireView()
        assertEquals("询底价", ask.findViewById<TextView>(R.id.tvTitle).text)
        ask.findViewById<View>(R.id.btnConfirm).performClick()
        assertEquals("请输入联系方式", toast())

        ask.findViewById<EditText>(R.id.etPhone).setText("13900001111")
        val req = sent("api/car/sendSms") { ask.findViewById<View>(R.id.btnConfirm).performClick() }
        // No one is logged in, so userid goes as -1. businessid comes from the loaded car.
        assertEquals(mapOf("businessid" to "1", "carid" to "5", "phone" to "13900001111", "userid" to "-1"), req)
        waitFor { dialog("ask_price_dlg") == null }
        assertEquals("提交成功", toast())
    }

    @Test
    fun freeCallDialsTheDealerOnceTheServerRecordsIt() {
        start(6)
        // A free call first sends the same request as asking for the price, but with an empty
        // phone.
        val req = sent("api/car/sendSms") { click(R.id.tvFreePhone) }
        assertEquals(listOf("2", "6", ""), listOf("businessid", "carid", "phone").map { req[it] })
        // The dial intent starts only after the server answers, so it is awaited rather than read
        // at once.
        awaitStarted().let {
            assertEquals(Intent.ACTION_DIAL, it.action)
            assertEquals("tel:0519-80000002", it.data.toString())
        }
    }

    @Test
    fun giveCoinsPaysTheDealerFromTheUsersCoins() {
        val user = loginSeededUser()
        val users = RetrofitUtil.INSTANCE.getService(UserService::class.java)
        // The coin balance is read from the server before and after, not from the stored user.
        val before = users.getUserInfo(user.id).execute().body()!!.data.money
        start(1)
        click(R.id.tvGiveCoin)
        waitFor { dialog("dlg_give_coin")?.view != null }
        val give = dialog("dlg_give_coin")!!.requireView()
        give.findViewById<EditText>(R.id.etNum).setText("5")
        give.findViewById<View>(R.id.btnGive).performClick()
        waitFor { dialog("dlg_give_coin") == null }
        assertEquals("赠送成功", toast())
        // Giving 5 coins lowers the server balance by exactly 5.
        assertEquals(before - 5, users.getUserInfo(user.id).execute().body()!!.data.money)
    }

    @Test
    fun compareStoresTheCarOnceThenOpensTheCompareList() {
        start(4)
        // The first tap stores this car's id under compare_ids and asks for another car, without
        // opening anything.
        click(R.id.tvCompare)
        assertEquals("请先选择要比较的车辆", toast())
        assertEquals("4", PropertiesHandler.INSTANCE.getValue("compare_ids", ""))
        assertNull(nextStarted())
        // A second tap on the same car keeps a single entry and opens the compare list for it.
        click(R.id.tvCompare)
        assertEquals("4", PropertiesHandler.INSTANCE.getValue("compare_ids", ""))
        nextStarted()!!.let {
            assertEquals(CompareListActivity::class.java.name, it.component!!.className)
            assertEquals(4, it.getIntExtra("extra_compare_id", 0))
        }
    }
}
