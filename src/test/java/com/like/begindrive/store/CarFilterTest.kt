/*
 * Checks how CarFilterActivity's car list changes as filters, chips, sorting, paging and the brand
 * and series pickers are used. start opens the screen with string extras and must run first. cars
 * waits for a finished reply and compares the listed car ids. chips reads the chip header row, and
 * tapChip and popup act on that row and on the filter tabs. Every check reads the RecyclerView and
 * its adapter afresh through getters, since rows are rebound between steps. Stored preferences are
 * cleared before each test, so compare_ids is empty unless a test writes it.
 */
package com.like.begindrive.store

import android.app.Activity
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.jaygoo.widget.RangeSeekBar
import com.like.begindrive.AppTestRunner
import com.like.begindrive.R
import com.like.begindrive.offline
import com.like.begindrive.feature.usedcar.brandlist.BrandListActivity
import com.like.begindrive.feature.usedcar.carfilter.CarFilterActivity
import com.like.begindrive.feature.usedcar.carfilter.CarFilterAdapter
import com.like.begindrive.feature.usedcar.cartypelist.CarTypeListActivity
import com.like.begindrive.pass
import com.like.begindrive.row
import com.like.begindrive.storage.sp.PropertiesHandler
import com.like.begindrive.texts
import com.like.begindrive.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Search and filter (CarFilterActivity as StoreFragment starts it), and the rules its filters rest on. */
@RunWith(AppTestRunner::class)
class CarFilterTest {

    /**
     * Clearing before each test keeps ids saved by an earlier test from changing which compare
     * toggles show as selected.
     */
    @Before
    fun clear() = SPUtils.getInstance().clear()

    /**
     * Set only by start; every helper below reads through it, so start must come first in each
     * test.
     */
    private lateinit var screen: CarFilterActivity
    private val list get() = screen.findViewById<RecyclerView>(R.id.lstCar)
    private val adapter get() = list.adapter as CarFilterAdapter

    /**
     * Each extra goes in as a String, so a brand id travels as "2", not as an Int.
     */
    private fun start(vararg extras: Pair<String, String>) {
        screen = open(Intent(RuntimeEnvironment.getApplication(), CarFilterActivity::class.java).apply { extras.forEach { putExtra(it.first, it.second) } })
    }

    /**
     * Only rows of itemType 1 are cars; the chip header (itemType 0) and the load-more footer are
     * left out, so the result is the car ids in display order.
     */
    private fun ids() = adapter.data.filter { it.itemType == 1 }.map { it.carInfo.id }

    /** The cars listed once the search's reply is in (its loading dialog gone), even where it lists the same cars. */
    private fun cars(vararg expected: Int) {
        // Only the timeout is swallowed, so the assertion below reports expected against actual
        // ids instead of a bare timeout; any other failure is rethrown.
        runCatching { waitFor { ids() == expected.toList() && screen.supportFragmentManager.findFragmentByTag("dlg_loading") == null } }
            .exceptionOrNull()?.let { if (it.message != "timed out waiting") throw it }
        assertEquals(expected.toList(), ids())
    }

    private fun chips(): List<String> {
        // The header row exists only while some filter is applied; with none, the first row is a
        // car or the footer and no chips are reported.
        if (adapter.data.firstOrNull()?.itemType != 0) return emptyList()
        val chips = list.row(0).findViewById<RecyclerView>(R.id.lstOptions)
        // Labels come back in display order, and the tests compare whole lists, so chip order
        // matters as much as content.
        return (0 until chips.adapter!!.itemCount).map { chips.row(it).findViewById<TextView>(R.id.tvValue).text.toString() }
    }

    private fun tapChip(title: String) {
        val chips = list.row(0).findViewById<RecyclerView>(R.id.lstOptions)
        // The title must be one of the current chips; indexOf gives the row to click, which
        // removes that filter.
        chips.row(chips().indexOf(title)).performClick()
    }

    private fun popup(tab: Int): View {
        screen.findViewById<View>(tab).performClick()
        // Asserting the latest popup is showing confirms the tab click opened it before its
        // contents are searched.
        val window: PopupWindow = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(window.isShowing)
        return window.contentView
    }

    @Test
    fun brandAndSeriesChipsNarrowTheListClearOnTapAndTheListPages() {
        start("extra_brand_id" to "2", "extra_brand_name" to "丰田")
        cars(12, 6, 5, 4)
        // Written after the list has loaded, so the toggle below must read the stored value at
        // click time to keep this 5.
        PropertiesHandler.INSTANCE.setValue("compare_ids", "5") // stored meanwhile by a car's 对比
        assertEquals(listOf("丰田", "选择车系"), chips())

        // the empty series chip asks for a series of this brand
        tapChip("选择车系")
        // The series picker is started for a result and gets the brand id as an Int, though this
        // screen received it as the String "2".
        val forResult = shadowOf(screen).nextStartedActivityForResult
        assertEquals(2, forResult.intent.getIntExtra("extra_brand_id", 0))
        val series = open<CarTypeListActivity>(forResult.intent)
        val seriesList = series.findViewById<RecyclerView>(R.id.lstCarType)
        waitFor { seriesList.adapter!!.itemCount == 5 }
        // The series list starts with a letter header, so row 1 is the first series with its
        // price, and the series at row 4, which has no price, shows 暂无价格.
        assertEquals(listOf("K", "卡罗拉", "11.98万元"), seriesList.row(0).texts() + seriesList.row(1).texts())
        assertEquals(listOf("RAV4荣放", "暂无价格"), seriesList.row(4).texts())
        seriesList.row(1).performClick()
        // Handing the picker's result intent back as RESULT_OK narrows the brand's four cars to 12
        // and 4.
        shadowOf(screen).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(series).resultIntent)
        cars(12, 4)
        assertEquals(listOf("丰田", "卡罗拉"), chips())

        // 对比 toggles the car in compare_ids, keeping what other screens stored
        list.row(2).findViewById<View>(R.id.rlCompare).performClick()
        // Row 0 is the chip header and row 1 is car 12, so row 2 is car 4; the first tap appends
        // it after the stored 5, giving "5,4", and the second removes only 4.
        assertEquals("5,4", PropertiesHandler.INSTANCE.getValue("compare_ids", ""))
        assertTrue(list.row(2).findViewById<View>(R.id.tvCompare).isSelected)
        list.row(2).findViewById<View>(R.id.rlCompare).performClick()
        assertEquals("5", PropertiesHandler.INSTANCE.getValue("compare_ids", ""))
        assertFalse(list.row(2).findViewById<View>(R.id.tvCompare).isSelected)

        // Clearing the series chip keeps the brand, so the brand's four cars return; clearing the
        // brand next drops the header row entirely.
        tapChip("卡罗拉")
        cars(12, 6, 5, 4)
        tapChip("丰田")
        // The unfiltered first page holds 15 cars, ids 16 down to 2.
        cars(*(16 downTo 2).toList().toIntArray())
        assertEquals(emptyList<String>(), chips())
        // With the header gone, rows 0 to 14 are cars and row 15 is the footer; reaching it loads
        // page 2, which adds car 1.
        list.row(15) // the load-more row asks for page 2
        cars(*(16 downTo 1).toList().toIntArray())
    }

    @Test
    fun aPageThatFailsToLoadIsAskedForAgainFromTheFooter() {
        start()
        cars(*(16 downTo 2).toList().toIntArray())
        // Reaching the footer while offline makes the page-2 load fail, and the wait runs inside
        // the block so the failure is shown before the network returns.
        offline {
            waitFor { list.row(15).findViewById<View>(R.id.load_more_load_fail_view).visibility == View.VISIBLE }
        }
        // Clicking the failed footer repeats the search for page "2" rather than starting again at
        // page 1.
        val req = sent("api/car/carSearchList") { list.row(15).performClick() }
        assertEquals("2", req["page"])
        cars(*(16 downTo 1).toList().toIntArray())
    }

    @Test
    fun cityPriceSortMoreAndKeywordNarrowTheList() {
        start()
        cars(*(16 downTo 2).toList().toIntArray())

        screen.findViewById<View>(R.id.llLocation).performClick()
        // Item 1 of the location dialog picks a city, which both relabels tvCity and narrows the
        // 15 cars to five.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        assertEquals("金坛", screen.findViewById<TextView>(R.id.tvCity).text)
        cars(14, 12, 10, 6, 3)

        val prices = popup(R.id.llPrice).findViewById<RecyclerView>(R.id.gridPrice)
        // Grid row 5 is the 15-20万 range; choosing it leaves three cars and adds its chip.
        assertEquals("15-20万", prices.row(5).findViewById<TextView>(R.id.tvFilter).text)
        prices.row(5).performClick()
        cars(14, 6, 3)
        assertEquals(listOf("15-20万"), chips())

        // Sort row 2 reorders the same three cars from 14, 6, 3 to 6, 14, 3 and renames the sort
        // tab.
        popup(R.id.llSort).findViewById<RecyclerView>(R.id.lstSort).row(2).performClick()
        cars(6, 14, 3)
        assertEquals("里程最短", screen.findViewById<TextView>(R.id.tvSort).text)

        val more = popup(R.id.llFilter)
        // Choices in the more popup apply only on btnComplete, which here adds the SUV chip and
        // drops car 14.
        more.findViewById<View>(R.id.llSuv).performClick()
        more.findViewById<View>(R.id.btnComplete).performClick()
        cars(6, 3)
        assertEquals(listOf("15-20万", "SUV"), chips())

        val search = screen.findViewById<EditText>(R.id.etSearchContent)
        search.setText("途观")
        // The keyword search fires on the IME search action; its chip goes first, ahead of the
        // filter chips.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        cars(3)
        assertEquals(listOf("途观", "15-20万", "SUV"), chips())
        // Removing the keyword chip also empties the search box, so the next search does not
        // resend the old text.
        tapChip("途观")
        assertEquals("", search.text.toString())
        cars(6, 3)
    }

    @Test
    fun searchIsSentTheRangesOfMoreAndConfirmingMoreAgainKeepsThem() {
        // The size type arrives as the String "2" and shows as the SUV chip that ends the chip
        // list below.
        start("extra_size_type" to "2")
        cars(6, 3)
        val price = popup(R.id.llPrice)
        // The low end 15.2 is shown and sent as 16, and with the high end at 50 the range is
        // open-ended, so priceMax goes out empty.
        price.findViewById<RangeSeekBar>(R.id.seekBar).setProgress(15.2f, 50f)
        assertEquals("16万以上", price.findViewById<TextView>(R.id.tvPriceRange).text)
        var req = sent("api/car/carSearchList") { price.findViewById<View>(R.id.btnComplete).performClick() }
        assertEquals(listOf("16", "", "2"), listOf("priceMin", "priceMax", "sizeType").map { req[it] })
        cars(6)
        var more = popup(R.id.llFilter)
        // In the same way, 2.4 to 10 years sends ageMin "3" with ageMax empty, and 0 to 5 on
        // mileage sends mileMin empty and mileMax "5".
        more.findViewById<RangeSeekBar>(R.id.ageSeekBar).setProgress(2.4f, 10f)
        assertEquals("3年以上", more.findViewById<TextView>(R.id.tvAgeRange).text)
        more.findViewById<RangeSeekBar>(R.id.mileSeekBar).setProgress(0f, 5f)
        assertEquals("5万公里以下", more.findViewById<TextView>(R.id.tvMileRange).text)
        // Color row 3 is sent as color "4" and shows as the 红 chip.
        more.findViewById<RecyclerView>(R.id.lstColor).row(3).performClick()
        req = sent("api/car/carSearchList") { more.findViewById<View>(R.id.btnComplete).performClick() }
        // sizeType "2" from the start extra is still sent alongside the popup's values.
        assertEquals(mapOf("ageMin" to "3", "ageMax" to "", "mileMin" to "", "mileMax" to "5", "color" to "4", "sizeType" to "2"),
            req.filterKeys { it in setOf("ageMin", "ageMax", "mileMin", "mileMax", "color", "sizeType") })
        cars(6)
        // Chips follow a fixed order of age, color, mileage, price and size, not the order the
        // filters were set.
        assertEquals(listOf("3年以上", "红", "5万公里以下", "16万以上", "SUV"), chips())

        // 完成 with nothing moved sends the applied filters again
        more = popup(R.id.llFilter)
        req = sent("api/car/carSearchList") { more.findViewById<View>(R.id.btnComplete).performClick() }
        assertEquals(listOf("3", "", "", "5", "4"), listOf("ageMin", "ageMax", "mileMin", "mileMax", "color").map { req[it] })
        cars(6)

        // Removing the age chip clears both age bounds in the next request and leaves the mileage
        // bound in place.
        req = sent("api/car/carSearchList") { tapChip("3年以上") }
        assertEquals(listOf("", "", "5"), listOf("ageMin", "ageMax", "mileMax").map { req[it] })
    }

    @Test
    fun brandListJumpsByLetterAndReturnsTheChosenBrand() {
        start()
        cars(*(16 downTo 2).toList().toIntArray())
        screen.findViewById<View>(R.id.llBrand).performClick()
        val forResult = shadowOf(screen).nextStartedActivityForResult
        val brands = open<BrandListActivity>(forResult.intent)
        val lstBrand = brands.findViewById<RecyclerView>(R.id.lstBrand)
        waitFor { lstBrand.adapter!!.itemCount == 11 }
        // Row 0 is the hot-brand header and row 1 the hot grid, then a letter header precedes each
        // letter's brands: B at row 2 and D at row 7.
        assertEquals(listOf("热门品牌", "B", "本田", "比亚迪", "D", "大众"), listOf(0, 2, 3, 6, 7, 8).map { lstBrand.row(it).texts().first() })

        // the side bar: touching B shows its tip and brings the B brands to the top
        val sideBar = brands.findViewById<View>(R.id.sideBar)
        // 2.5/27 of the bar's height is the middle of the third of 27 equal bands, the band the
        // test expects to select B.
        val y = sideBar.height * 2.5f / 27
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, sideBar.width / 2f, y, 0))
        assertEquals(View.VISIBLE, brands.findViewById<View>(R.id.sideBarTipsView).visibility)
        pass()
        // Position 2 is the B header, so the jump brings that header to the top.
        assertEquals(2, (lstBrand.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, sideBar.width / 2f, y, 0))
        // Lifting the touch hides the tip with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, brands.findViewById<View>(R.id.sideBarTipsView).visibility)

        // a hot brand is chosen from the grid
        lstBrand.scrollToPosition(0)
        // Scrolling back first makes row 1, the hot grid, bound again before it is read.
        val hot = lstBrand.row(1).findViewById<RecyclerView>(R.id.gridBrand)
        assertEquals(listOf("大众", "丰田", "本田", "宝马", "奔驰"), (0 until 5).map { hot.row(it).texts().single() })
        // Grid row 2 picks the third hot brand, and the list finishes with it as its result.
        hot.row(2).performClick()
        assertTrue(brands.isFinishing)
        shadowOf(screen).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(brands).resultIntent)
        // That brand has cars 15 and 7, and an empty series chip is offered again.
        cars(15, 7)
        assertEquals(listOf("本田", "选择车系"), chips())
    }
}
