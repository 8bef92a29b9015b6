/*
 * Checks the dealer shop screen and the map screen its address opens. The shop test works through
 * the list's header row and car rows. The map test grants location permissions and sets a mock
 * location through a system property before opening the map. It also registers a chooser activity
 * so the navigation intent can resolve. Preferences are cleared before each test and the property
 * after it.
 */
package com.like.begindrive.store

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.baidu.mapapi.map.MapView
import com.blankj.utilcode.util.SPUtils
import com.like.begindrive.AppTestRunner
import com.like.begindrive.R
import com.like.begindrive.feature.map.AddressShowNavActivity
import com.like.begindrive.feature.usedcar.business.BusinessHomeActivity
import com.like.begindrive.feature.usedcar.cardetail.CarDetailActivity
import com.like.begindrive.nextStarted
import com.like.begindrive.row
import com.like.begindrive.storage.sp.PropertiesHandler
import com.like.begindrive.texts
import com.like.begindrive.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The dealer's shop (BusinessHomeActivity as 进店 starts it) and its address on the map. */
@RunWith(AppTestRunner::class)
class DealerTest {

    @Before
    fun clear() = SPUtils.getInstance().clear()

    @After
    fun noFix() {
        System.clearProperty("begindrive.mock_location")
    }

    @Test
    fun shopShowsItsDetailsAndCarsAndTogglesCompare() {
        val app = RuntimeEnvironment.getApplication()
        val shop = open<BusinessHomeActivity>(Intent(app, BusinessHomeActivity::class.java).putExtra("extra_business_id", 2))
        val list = shop.findViewById<RecyclerView>(R.id.lstBusiness)
        // Nine rows: the shop header at row 0 and its cars after it.
        waitFor { list.adapter!!.itemCount == 9 }
        assertEquals(listOf("金坛好车行", "1级商家", "常州市金坛区金城镇东门大街8号", "商户很懒什么都没写。。。。。"), list.row(0).texts())
        // Row 1 is car 14, as the compare toggle below shows.
        assertEquals(listOf("奔驰 C级 2018款 C200L", "2018-12 | 6.0万公里 | 金坛", "18.9万元", "对比"), list.row(1).texts())

        PropertiesHandler.INSTANCE.setValue("compare_ids", "9") // stored meanwhile by a car's 对比
        list.row(1).findViewById<View>(R.id.rlCompare).performClick()
        // The toggle appends to ids stored elsewhere instead of overwriting them, and the second
        // tap removes only its own id.
        assertEquals("9,14", PropertiesHandler.INSTANCE.getValue("compare_ids", ""))
        assertTrue(list.row(1).findViewById<View>(R.id.tvCompare).isSelected)
        list.row(1).findViewById<View>(R.id.rlCompare).performClick()
        assertEquals("9", PropertiesHandler.INSTANCE.getValue("compare_ids", ""))
        assertFalse(list.row(1).findViewById<View>(R.id.tvCompare).isSelected)

        // Row 2 is car 13; tapping a car row opens its detail.
        list.row(2).performClick()
        nextStarted()!!.let {
            assertEquals(CarDetailActivity::class.java.name, it.component!!.className)
            assertEquals(13, it.getIntExtra("extra_car_id", 0))
        }
        list.row(0).findViewById<View>(R.id.tvAddress).performClick()
        nextStarted()!!.let {
            assertEquals(AddressShowNavActivity::class.java.name, it.component!!.className)
            // The address passes the shop's coordinates as doubles in extra_lat and extra_lng.
            assertEquals(listOf(31.7234, 119.5971), listOf(it.getDoubleExtra("extra_lat", 0.0), it.getDoubleExtra("extra_lng", 0.0)))
        }
    }

    @Test
    fun mapMarksTheShopShowsWhereIAmAndNavigatesThroughAChooser() {
        val app = RuntimeEnvironment.getApplication()
        // Permissions and the mock location, given as latitude, longitude and city, are both set
        // before the screen opens; locationData is later expected to match those coordinates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        System.setProperty("begindrive.mock_location", "31.75,119.60,常州市")
        val screen = open<AddressShowNavActivity>(Intent(app, AddressShowNavActivity::class.java)
            .putExtra("extra_lat", 31.7234).putExtra("extra_lng", 119.5971))
        val map = screen.findViewById<MapView>(R.id.mapView).map
        // The shop marker is the single overlay, placed at the extras' coordinates with the
        // ic_car_shop icon.
        val marker = map.overlays.single()
        assertEquals(listOf(31.7234, 119.5971, R.drawable.ic_car_shop.toDouble()),
            listOf(marker.position.latitude, marker.position.longitude, marker.icon.resourceId.toDouble()))
        // The map is centred on the shop at zoom 16.
        assertEquals(listOf(31.7234, 119.5971, 16.0), listOf(map.mapStatus.target.latitude, map.mapStatus.target.longitude, map.mapStatus.zoom.toDouble()))
        // The user's position arrives later than the marker, so the test waits for locationData
        // before reading it.
        waitFor { map.locationData != null }
        assertEquals(listOf(31.75, 119.60), listOf(map.locationData.latitude, map.locationData.longitude))

        // the phone's app chooser takes the geo: link
        val chooser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "android"; name = "ChooserActivity" } }
        // Registers an activity for ACTION_CHOOSER so the chooser intent resolves in the shadow
        // package manager.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_CHOOSER), chooser)
        screen.findViewById<View>(R.id.btnNav).performClick()
        val started = nextStarted()!!
        assertEquals(Intent.ACTION_CHOOSER, started.action)
        // The chooser wraps the real intent in EXTRA_INTENT: a VIEW of a geo: URI with the shop's
        // coordinates and z=11, a different zoom from the map's 16.
        val view = started.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("geo:31.7234,119.5971?z=11", view.data.toString())
    }
}
