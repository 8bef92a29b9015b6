/*
 * Exercises the want-to-buy form, assistant booking, the address picker and the driving-school
 * lead form under Robolectric. Location permissions are granted and the position and nearby places
 * are fixed through two system properties, set before and cleared after each test. Forms are
 * submitted inside sent, whose captured request is compared with a map of field names to values.
 * Results are then checked through toasts and finishing screens. Address choice runs through
 * pickPlace, which opens the picker from the host's pending for-result intent, confirms it, and
 * hands the picker's result back to the host.
 */
package com.like.begindrive.store

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.baidu.mapapi.map.MapView
import com.blankj.utilcode.util.SPUtils
import com.jaygoo.widget.RangeSeekBar
import com.like.begindrive.AppTestRunner
import com.like.begindrive.R
import com.like.begindrive.feature.findds.FindDSActivity
import com.like.begindrive.feature.map.AddressChoiceActivity
import com.like.begindrive.feature.usedcar.assistant.AssistantListActivity
import com.like.begindrive.feature.usedcar.wantbuy.WantBuyActivity
import com.like.begindrive.loginSeededUser
import com.like.begindrive.row
import com.like.begindrive.texts
import com.like.begindrive.toast
import com.like.begindrive.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** Want to buy, the assistants and their booking, the address picker and the driving-school lead form. */
@RunWith(AppTestRunner::class)
class BuyHelpTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        SPUtils.getInstance().clear()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        // the phone's fix, and places around it: the first two within 500 m of it, the third only of the second
        System.setProperty("begindrive.mock_location", "31.7800,119.9500,常州市")
        // Entries are separated by ";", and each holds latitude, longitude, name and address in
        // that order.
        System.setProperty("begindrive.mock_places", "31.7810,119.9510,天宁广场,延陵东路1号;31.7840,119.9520,红梅公园,红梅新村;31.7870,119.9530,东坡公园,古村路")
    }

    @After
    fun noMocks() {
        // Cleared so the mock values cannot reach other test classes running in the same JVM.
        System.clearProperty("begindrive.mock_location")
        System.clearProperty("begindrive.mock_places")
    }

    private fun <T : Activity> start(cls: Class<T>): T = open(Intent(app, cls))

    private fun Activity.edit(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** The address picker the host started for a result, answered with its 选择. */
    private fun pickPlace(host: Activity) {
        // The host must already have started the picker for a result. The request is read off its
        // shadow.
        val forResult = shadowOf(host).nextStartedActivityForResult
        val choice = open<AddressChoiceActivity>(forResult.intent)
        // Waits for nearby places to load before confirming.
        waitFor { choice.findViewById<RecyclerView>(R.id.lstAddress).adapter!!.itemCount > 0 }
        // Row 0 of lstMenus confirms the current place. The picker then finishes with it in its
        // result intent.
        choice.findViewById<RecyclerView>(R.id.lstMenus).row(0).performClick()
        // Passes the picker's result back to the host as the answer to the original request.
        shadowOf(host).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(choice).resultIntent)
    }

    @Test
    fun wantToBuySendsTheCarThePriceRangeAndTheRemark() {
        loginSeededUser()
        val screen = start(WantBuyActivity::class.java)
        // The full 0 to 50 range shows before the seek bar is moved.
        assertEquals("价格 0 - 50万", screen.findViewById<TextView>(R.id.tvPrice).text)
        // Submitting with an empty car name is refused before any request.
        screen.findViewById<View>(R.id.btnCommit).performClick()
        assertEquals("请输入车型名称", toast())
        screen.edit(R.id.etCarType, "卡罗拉")
        screen.edit(R.id.etRemark, "白色")
        // A lower value of 10.2 is shown as 11 and is sent as "11 - 20", the same range as the
        // label.
        screen.findViewById<RangeSeekBar>(R.id.priceSeekBar).setProgress(10.2f, 20f)
        assertEquals("价格 11 - 20万", screen.findViewById<TextView>(R.id.tvPrice).text)
        val req = sent("api/car/addIntention") { screen.findViewById<View>(R.id.btnCommit).performClick() }
        // The seeded user is sent as userid 1.
        assertEquals(mapOf("price" to "11 - 20", "remark" to "白色", "title" to "卡罗拉", "userid" to "1"), req)
        // The screen finishes asynchronously after the server answers.
        waitFor { screen.isFinishing }
        assertEquals("提交成功", toast())
    }

    @Test
    fun anAssistantIsBookedForADateAPlaceAndACarKind() {
        loginSeededUser()
        val screen = start(AssistantListActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.lstAssistant)
        // Three assistants are listed. Row 1 is expected to be the one sent as assistantId 2.
        waitFor { list.adapter!!.itemCount == 3 }
        assertEquals(listOf("刘师傅", "5年工作经验", "预约"), list.row(1).texts())
        list.row(1).findViewById<View>(R.id.btnConcat).performClick()
        waitFor { screen.supportFragmentManager.findFragmentByTag("concat_assistant_dlg")?.view != null }
        val dlg = screen.supportFragmentManager.findFragmentByTag("concat_assistant_dlg") as DialogFragment
        val form = dlg.requireView()
        // Booking without a date is refused first.
        form.findViewById<View>(R.id.btnAppointment).performClick()
        assertEquals("请选择日期", toast())

        form.findViewById<View>(R.id.tvDate).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).run {
            // The month passed to updateDate is 0-based, so 0 is shown as -01-.
            updateDate(2027, 0, 15)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        form.findViewById<View>(R.id.tvOption).performClick()
        // Item 1 of the options list is the second kind, which is sent as type 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        form.findViewById<View>(R.id.tvLocation).performClick()
        // The place chosen in the picker supplies the address text and the lat and lon sent below.
        pickPlace(screen)
        assertEquals(listOf("2027-01-15", "天宁广场", "二手车"), listOf(R.id.tvDate, R.id.tvLocation, R.id.tvOption).map { form.findViewById<TextView>(it).text.toString() })

        val req = sent("api/car/addAssistantOrder") { form.findViewById<View>(R.id.btnAppointment).performClick() }
        assertEquals(mapOf("userid" to "1", "assistantId" to "2", "date" to "2027-01-15", "type" to "2", "address" to "天宁广场", "lat" to "31.781", "lon" to "119.951"), req)
        // The dialog is removed after a successful booking.
        waitFor { !dlg.isAdded }
        assertEquals("预约成功", toast())
    }

    @Test
    fun addressPickerListsPlacesAroundTheMapCentreAndReturnsTheTappedOne() {
        val choice = start(AddressChoiceActivity::class.java)
        val places = choice.findViewById<RecyclerView>(R.id.lstAddress)
        waitFor { places.adapter!!.itemCount == 2 }
        assertEquals(listOf("天宁广场", "延陵东路1号", "红梅公园", "红梅新村"), places.row(0).texts() + places.row(1).texts())
        val map = choice.findViewById<MapView>(R.id.mapView).map
        // The map's location data carries the mock latitude.
        assertEquals(31.78, map.locationData.latitude, 1e-9)

        // a tapped place becomes the map centre, and the places around it are listed, nearest first
        places.row(1).performClick()
        // Centred on the second place, all three mock places are in range, so three rows appear.
        waitFor { places.adapter!!.itemCount == 3 }
        assertEquals(31.784, map.mapStatus.target.latitude, 1e-9)
        // Row 0 of lstMenus confirms the centre place, and the picker finishes with RESULT_OK.
        choice.findViewById<RecyclerView>(R.id.lstMenus).row(0).performClick()
        assertTrue(choice.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(choice).resultCode)
        // The location extra is JSON that holds the chosen place's name.
        assertTrue(shadowOf(choice).resultIntent.getStringExtra("location")!!.contains("\"name\":\"红梅公园\""))
    }

    @Test
    fun findADrivingSchoolSendsTheLeadWithThePlaceAndLicence() {
        val screen = start(FindDSActivity::class.java)
        // An empty name is checked first.
        screen.findViewById<View>(R.id.ivCommit).performClick()
        assertEquals("请输入姓名", toast())
        screen.edit(R.id.etName, "王五")
        screen.edit(R.id.etPhone, "13700000000")
        screen.findViewById<View>(R.id.tvFrom).performClick()
        pickPlace(screen)
        screen.findViewById<View>(R.id.tvDriveType).performClick()
        // Item 1 of the licence list is sent as cartype C2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        assertEquals(listOf("天宁广场", "小型自动挡汽车"), listOf(R.id.tvFrom, R.id.tvDriveType).map { screen.findViewById<TextView>(it).text.toString() })

        val req = sent("api/user/findschool") { screen.findViewById<View>(R.id.ivCommit).performClick() }
        // No login happens here, and the request carries no userid.
        assertEquals(mapOf("phone" to "13700000000", "uname" to "王五", "address" to "天宁广场", "lat" to "31.781", "lon" to "119.951", "cartype" to "C2"), req)
        waitFor { screen.isFinishing }
        assertEquals("信息提交成功", toast())
    }
}
