/*
 * Checks the 商城 tab inside MainActivity, its pop-up ad and the special lists in CarMoreActivity.
 * openStoreTab builds MainActivity, switches to the store tab and waits until the discount and
 * introduce lists have rows. The tests then tap cells and read the started intents through
 * nextStarted and the target extension. Intents started for a result are answered through
 * receiveResult, after which the store tab itself starts the filter screen.
 */
package com.like.begindrive.store

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.like.begindrive.AppTestRunner
import com.like.begindrive.MainActivity
import com.like.begindrive.R
import com.like.begindrive.feature.ad.StoreAdDlgFragment
import com.like.begindrive.feature.store.CarMoreActivity
import com.like.begindrive.feature.store.StoreFragment
import com.like.begindrive.feature.usedcar.assistant.AssistantListActivity
import com.like.begindrive.feature.usedcar.brandlist.BrandListActivity
import com.like.begindrive.feature.usedcar.cardetail.CarDetailActivity
import com.like.begindrive.feature.usedcar.carfilter.CarFilterActivity
import com.like.begindrive.feature.usedcar.wantbuy.WantBuyActivity
import com.like.begindrive.feature.web.WebActivity
import com.like.begindrive.nextStarted
import com.like.begindrive.offline
import com.like.begindrive.retrofit.resp.store.StoreAd
import com.like.begindrive.row
import com.like.begindrive.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The 商城 tab (StoreFragment in MainActivity), its pop-up ad and the special car lists. */
@RunWith(AppTestRunner::class)
class StoreHomeTest {

    @Before
    fun clear() = SPUtils.getInstance().clear()

    private fun openStoreTab(): MainActivity {
        // setup() takes the activity to the resumed state so the tab click below acts on a live
        // screen.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.llStore).performClick()
        // The introduce list may not exist until the tab shows, so the ?. chain and Elvis 0 keep
        // the wait polling instead of failing on null; Elvis binds tighter than >, so the count is
        // what gets compared with 0.
        waitFor { main.findViewById<RecyclerView>(R.id.lstIntroduce)?.adapter?.itemCount ?: 0 > 0 }
        waitFor { main.findViewById<RecyclerView>(R.id.lstDiscount).adapter!!.itemCount > 0 }
        return main
    }

    /**
     * Holds only for explicit intents; one without a component fails on !!.
     */
    private fun Intent.target() = component!!.className

    @Test
    fun storeTabShowsItsListsAndEachCellOpensItsScreen() {
        val main = openStoreTab()
        val brands = main.findViewById<RecyclerView>(R.id.lstBrand)
        waitFor { brands.adapter!!.itemCount == 5 }
        // Four brand cells come first and the 更多 cell last.
        assertEquals(listOf("大众", "丰田", "本田", "宝马", "更多"), (0 until 5).map { brands.row(it).findViewById<TextView>(R.id.tvBrand).text })
        assertEquals(5, main.findViewById<RecyclerView>(R.id.lstDiscount).adapter!!.itemCount)
        assertEquals(6, main.findViewById<RecyclerView>(R.id.lstIntroduce).adapter!!.itemCount)

        // category cells: assistants, want-to-buy, special lists 3/5/4, SUVs
        val cates = main.findViewById<RecyclerView>(R.id.gridCate)
        // Each click is paired with one nextStarted, so opened[i] is cell i's intent, provided
        // each cell starts exactly one screen.
        val opened = (0 until 6).map { cates.row(it).performClick(); nextStarted()!! }
        assertEquals(AssistantListActivity::class.java.name, opened[0].target())
        assertEquals(WantBuyActivity::class.java.name, opened[1].target())
        // Cells 2 to 4 all open CarMoreActivity and differ only by extra_type 3, 5 and 4.
        assertEquals(listOf(3, 5, 4), opened.subList(2, 5).map { assertEquals(CarMoreActivity::class.java.name, it.target()); it.getIntExtra("extra_type", 0) })
        assertEquals(CarFilterActivity::class.java.name, opened[5].target())
        // The SUV cell opens the filter screen with extra_size_type "2", the value CarFilterTest
        // starts with.
        assertEquals("2", opened[5].getStringExtra("extra_size_type"))

        brands.row(1).performClick()
        nextStarted()!!.let {
            assertEquals(CarFilterActivity::class.java.name, it.target())
            // Brand cells pass the id and name as strings.
            assertEquals("2", it.getStringExtra("extra_brand_id"))
            assertEquals("丰田", it.getStringExtra("extra_brand_name"))
        }

        // 更多 brands: the brand list for a result, then the filter screen for the chosen brand
        brands.row(4).performClick()
        val forResult = shadowOf(main).nextStartedActivityForResult
        // Discards the plain record of that same brand-list start, so the next nextStarted gives
        // what follows the result.
        nextStarted()
        val brandList = open<BrandListActivity>(forResult.intent)
        val lstBrand = brandList.findViewById<RecyclerView>(R.id.lstBrand)
        waitFor { lstBrand.adapter!!.itemCount > 2 }
        // Row 6 is the brand whose id 6 comes back below.
        lstBrand.row(6).performClick()
        assertTrue(brandList.isFinishing)
        // The result goes to MainActivity, which then starts the filter screen for that brand.
        shadowOf(main).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(brandList).resultIntent)
        nextStarted()!!.let {
            assertEquals(CarFilterActivity::class.java.name, it.target())
            assertEquals("6", it.getStringExtra("extra_brand_id"))
            assertEquals("比亚迪", it.getStringExtra("extra_brand_name"))
        }

        main.findViewById<View>(R.id.llDiscountMore).performClick()
        // The two 更多 links open the special list with types 1 and 2.
        assertEquals(1, nextStarted()!!.getIntExtra("extra_type", 0))
        main.findViewById<View>(R.id.llIntroduceMore).performClick()
        assertEquals(2, nextStarted()!!.getIntExtra("extra_type", 0))
        main.findViewById<RecyclerView>(R.id.lstDiscount).row(0).performClick()
        nextStarted()!!.let {
            assertEquals(CarDetailActivity::class.java.name, it.target())
            assertEquals(13, it.getIntExtra("extra_car_id", 0))
        }
    }

    @Test
    fun popUpAdOpensAWebPageOrTheCarOnceTheServerCountsIt() {
        val main = openStoreTab()
        val store = main.supportFragmentManager.fragments.filterIsInstance<StoreFragment>().single()
        // The store fragment shows the ad on its child manager after the lists load, so the test
        // waits for it by tag.
        waitFor { store.childFragmentManager.findFragmentByTag("ad_dlg") != null }
        val ad = store.childFragmentManager.findFragmentByTag("ad_dlg") as StoreAdDlgFragment
        // Drops any start made before the ad is used.
        nextStarted()

        // An ad carrying a web link: tapping opens WebActivity with that link, and the dialog
        // stays.
        ad.setAd(StoreAd(2, "dot.png", "http://page.example/sale.html", 1))
        ad.requireView().findViewById<View>(R.id.ivImg).performClick()
        nextStarted()!!.let {
            assertEquals(WebActivity::class.java.name, it.target())
            assertEquals("http://page.example/sale.html", it.getStringExtra("extra_url"))
        }
        assertTrue(ad.isAdded)

        // With "1" as the third argument and 2 as the last, the tap starts nothing at once; the
        // detail for car 1 opens only after the dialog is gone.
        ad.setAd(StoreAd(1, "dot.png", "1", 2))
        ad.requireView().findViewById<View>(R.id.ivImg).performClick()
        assertEquals(null, nextStarted())
        waitFor { !ad.isAdded }
        nextStarted()!!.let {
            assertEquals(CarDetailActivity::class.java.name, it.target())
            assertEquals(1, it.getIntExtra("extra_car_id", 0))
        }
    }

    @Test
    fun moreOpensTheSpecialListByType() {
        // Type 4 is expected to show the 日系车 title.
        val more = open<CarMoreActivity>(Intent(org.robolectric.RuntimeEnvironment.getApplication(), CarMoreActivity::class.java).putExtra("extra_type", 4))
        val list = more.findViewById<RecyclerView>(R.id.lstCar)
        waitFor { list.adapter!!.itemCount > 0 }
        assertEquals("日系车", more.findViewById<TextView>(R.id.tvTitle).text)
        assertEquals("丰田 RAV4荣放 2020款 2.0L", list.row(3).findViewById<TextView>(R.id.tvTitle).text)
        // tvInfo joins date, mileage and city with " | ".
        assertEquals(listOf("2020-10", "3.8万公里", "金坛"), list.row(3).findViewById<TextView>(R.id.tvInfo).text.split(" | "))
        assertEquals(7, list.adapter!!.itemCount) // 6 cars and the load-more footer, ended
        list.row(5).performClick()
        // Row 5, the sixth car, is car 4, and opening it leaves the list open.
        assertEquals(4, nextStarted()!!.getIntExtra("extra_car_id", 0))
        assertFalse(more.isFinishing)
    }

    @Test
    fun aSpecialListPageThatFailsToLoadIsAskedForAgainFromTheFooter() {
        // Type 3 has a full first page, so a second page is asked for.
        val more = open<CarMoreActivity>(Intent(org.robolectric.RuntimeEnvironment.getApplication(), CarMoreActivity::class.java).putExtra("extra_type", 3))
        val list = more.findViewById<RecyclerView>(R.id.lstCar)
        waitFor { list.adapter!!.itemCount == 16 } // 15 cars and the load-more footer
        offline {
            // While offline, the footer's page-2 load fails and shows its fail view.
            waitFor { list.row(15).findViewById<View>(R.id.load_more_load_fail_view).visibility == View.VISIBLE }
        }
        val req = sent("api/car/carSpecialList") { list.row(15).performClick() }
        // The retry repeats the same type and asks for page "2".
        assertEquals(listOf("3", "2"), listOf(req["type"], req["page"]))
        waitFor { list.adapter!!.itemCount == 17 }
        // Page 2 adds one car, which takes row 15 and moves the footer to row 16.
        assertEquals("大众 朗逸 2019款 1.5L 自动舒适版", list.row(15).findViewById<TextView>(R.id.tvTitle).text)
    }
}
