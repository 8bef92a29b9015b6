/*
 * Checks the compare list and the side-by-side compare screen. start writes compare_ids before
 * opening CompareListActivity, and the list shows those cars in the stored order. checked reads
 * which rows are selected. The menu's first row switches between viewing, where btnCompare shows
 * and btnDelete does not, and editing, where the two swap.
 */
package com.like.begindrive.store

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.like.begindrive.AppTestRunner
import com.like.begindrive.R
import com.like.begindrive.feature.usedcar.compare.CompareActivity
import com.like.begindrive.feature.usedcar.compare.CompareAdapter
import com.like.begindrive.feature.usedcar.compare.CompareListActivity
import com.like.begindrive.nextStarted
import com.like.begindrive.row
import com.like.begindrive.serverLog
import com.like.begindrive.storage.sp.PropertiesHandler
import com.like.begindrive.texts
import com.like.begindrive.toast
import com.like.begindrive.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/** The compare list (CompareListActivity as 对比 on a car starts it) and the side-by-side compare. */
@RunWith(AppTestRunner::class)
class CompareTest {

    @Before
    fun clear() = SPUtils.getInstance().clear()

    private lateinit var screen: CompareListActivity
    private val list get() = screen.findViewById<RecyclerView>(R.id.lstCar)

    private fun start(ids: String) {
        // Written before the activity opens, so the list it loads holds exactly these ids.
        PropertiesHandler.INSTANCE.setValue("compare_ids", ids)
        screen = open(Intent(RuntimeEnvironment.getApplication(), CompareListActivity::class.java).putExtra("extra_compare_id", 3))
    }

    /**
     * Selection is read from each row's ckCheck isSelected and given back as row indices.
     */
    private fun checked() = (0 until list.adapter!!.itemCount).filter { list.row(it).findViewById<View>(R.id.ckCheck).isSelected }

    private fun visible(id: Int) = screen.findViewById<View>(id).visibility == View.VISIBLE

    /**
     * The menu is the first row of lstMenus, cast to TextView to read its label.
     */
    private fun menu() = screen.findViewById<RecyclerView>(R.id.lstMenus).row(0) as TextView

    @Test
    fun editDeletesTheCheckedCarsFromTheList() {
        start("4,9,3")
        waitFor { list.adapter!!.itemCount == 3 }
        // Row 0 is car 4, the first stored id.
        assertEquals(listOf("丰田 卡罗拉 2021款 1.2T", "2021-05 | 2.0万公里 | 常州", "9.6万元"), list.row(0).texts())
        assertEquals("编辑", menu().text)
        menu().performClick()
        assertEquals(listOf(true, false), listOf(visible(R.id.btnDelete), visible(R.id.btnCompare)))
        screen.findViewById<View>(R.id.btnDelete).performClick()
        assertEquals("请选择要删除的车辆", toast())
        // Rows 0 and 2 are cars 4 and 3, so deleting them rewrites compare_ids to "9".
        listOf(0, 2).forEach { list.row(it).performClick() }
        assertEquals(listOf(0, 2), checked())
        screen.findViewById<View>(R.id.btnDelete).performClick()
        assertEquals("9", PropertiesHandler.INSTANCE.getValue("compare_ids", ""))
        waitFor { list.adapter!!.itemCount == 1 }
        // Deleting does not leave edit mode; a second tap on the menu does that.
        assertEquals("完成", menu().text)
        menu().performClick()
        assertEquals(listOf(false, true), listOf(visible(R.id.btnDelete), visible(R.id.btnCompare)))
    }

    @Test
    fun deletingTheLastCarEmptiesTheListWithoutAskingTheServer() {
        start("4")
        waitFor { (list.adapter as CompareAdapter).data.size == 1 }
        menu().performClick()
        list.row(0).performClick()
        // serverLog returns what the server saw while its block ran; with no ids left, the list
        // empties without a carListByIds request.
        val log = serverLog {
            screen.findViewById<View>(R.id.btnDelete).performClick()
            waitFor { (list.adapter as CompareAdapter).data.isEmpty() }
        }
        assertFalse(log.contains("carListByIds"))
        // An empty list still shows one placeholder row.
        assertEquals(listOf("还没有加入对比的车辆"), list.row(0).texts())
    }

    @Test
    fun exactlyTwoCarsAreComparedSideBySide() {
        start("4,9,3")
        waitFor { list.adapter!!.itemCount == 3 }
        screen.findViewById<View>(R.id.btnCompare).performClick()
        assertEquals("请选择两辆要比较的车辆", toast())
        // No more than two cars can be checked; the third tap is refused with a toast, leaving
        // rows 0 and 1 checked.
        listOf(0, 1, 2).forEach { list.row(it).performClick() }
        assertEquals("只能选择2项", toast())
        assertEquals(listOf(0, 1), checked())
        // Checking rows starts nothing; the compare opens only from btnCompare.
        assertEquals(null, nextStarted())

        screen.findViewById<View>(R.id.btnCompare).performClick()
        val compare = open<CompareActivity>(nextStarted()!!)
        // The second car's price is filled in after the load, so the wait keeps the assertions
        // from reading blank fields.
        waitFor { compare.findViewById<TextView>(R.id.tvPrice2).text.isNotEmpty() }
        val grid = compare.findViewById<RecyclerView>(R.id.gridCarInfo)
        assertEquals(listOf("丰田 卡罗拉 2021款 1.2T", "奔驰 C级 2020款 C260L"), (0..1).map { grid.row(it).texts().first() })
        // Prices are shown without a unit, while mileage keeps its unit.
        assertEquals(listOf("9.6", "26.8", "2.0万公里", "2.9万公里", "1.2T", "1.5T"),
            listOf(R.id.tvPrice1, R.id.tvPrice2, R.id.tvCar1Mile, R.id.tvCar2Mile, R.id.tvCar1Displacement, R.id.tvCar2Displacement)
                .map { compare.findViewById<TextView>(it).text.toString() })
    }
}
