/*
 * Shows the cars saved for comparison and lets the user delete some or open a two-car comparison.
 * The saved ids are kept as one comma-joined string under the "compare_ids" key of
 * PropertiesHandler. getCarList reads that string, fetches the matching CarInfo list through
 * StoreService and gives it to CompareAdapter. The toolbar menu switches between a normal mode
 * with the compare button and an edit mode with the delete button, and both buttons work from the
 * adapter's selectedIds.
 */
package com.like.begindrive.feature.usedcar.compare

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.StringUtils
import com.like.begindrive.R
import com.like.begindrive.base.BaseActivity
import com.like.begindrive.core.ModalUtils
import com.like.begindrive.retrofit.CommonCallback
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.resp.store.CarInfo
import com.like.begindrive.retrofit.service.StoreService
import com.like.begindrive.storage.sp.PropertiesHandler
import com.like.begindrive.widget.toolbar.Menu
import com.like.begindrive.widget.toolbar.Toolbar

/**
 * 汽车对比页面
 */
class CompareListActivity : BaseActivity(),View.OnClickListener {

    companion object {
        //跳转到汽车对比页需要传递的id值
        const val EXTRA_COMPARE_ID = "extra_compare_id"
    }

    private var compareId = -1 //对比id值
    /**
     * Starts with no data and gets rows only from setNewInstance in getCarList; the empty layout
     * set in initView shows until then, or whenever nothing is stored.
     */
    private val compareAdapter = CompareAdapter(null)
    //门店车型数据服务
    private val storeService = RetrofitUtil.INSTANCE.getService(StoreService::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_compare_list)
        initView()
        initData()
        initEvent()
    }

    private fun initView() {

        BarUtils.setStatusBarLightMode(this, true)
        findViewById<Toolbar>(R.id.toolbar).setTitle("车辆对比")
        findViewById<Toolbar>(R.id.toolbar).setLeftAsBack(this)
//        设置菜单栏
        findViewById<Toolbar>(R.id.toolbar).setMenus(Menu(0,"编辑"))
        // The toolbar holds one menu item at a time, and its id tells the mode. Item 0 makes rows
        // selectable, shows delete, hides compare and swaps in item 1. Item 1 undoes all of this
        // and swaps item 0 back.
        findViewById<Toolbar>(R.id.toolbar).setOnItemClickListener { adapter, _, position ->
            when ((adapter.getItem(position) as Menu).id) {
//                0 编辑
                0 -> {
                    compareAdapter.setSelectable(true) //设置选择模式为可选择状态
                    findViewById<Button>(R.id.btnDelete).visibility=View.VISIBLE
                    findViewById<Button>(R.id.btnCompare).visibility=View.GONE
//                    替换toolbar
                    findViewById<Toolbar>(R.id.toolbar).setMenus(Menu(1,"完成"))
                }
//                1 完成
                1 -> {
                    //设置选择模式为不可选择状态
                    findViewById<Toolbar>(R.id.toolbar).setMenus(Menu(0,"编辑"))
                    findViewById<Button>(R.id.btnDelete).visibility=View.GONE
                    findViewById<Button>(R.id.btnCompare).visibility=View.VISIBLE
                    compareAdapter.setSelectable(false)
                }
            }
        }

        findViewById<RecyclerView>(R.id.lstCar).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.lstCar).adapter=compareAdapter
        //设置空布局视图
        compareAdapter.setEmptyView(R.layout.empty_compare)


    }

    private fun initData() {
        //获取传递到该界面的车辆id值
         this.compareId=intent.getIntExtra(EXTRA_COMPARE_ID,-1)
        getCarList()

    }

    private fun initEvent() {
        findViewById<Button>(R.id.btnDelete).setOnClickListener(this)
        findViewById<Button>(R.id.btnCompare).setOnClickListener(this)

        // A row tap calls select with the row's car id in both modes; only the second argument
        // follows isSelectMode (100 in edit mode, 2 otherwise), and the adapter handles it.
        compareAdapter.setOnItemClickListener { _, _, position ->
            val  item =compareAdapter.getItem(position)
            //车辆加入比较
            if (compareAdapter.isSelectMode)
            {
                compareAdapter.select(item.id,100)
            }
            else {
             compareAdapter.select(item.id,2)
            }

        }

    }
    /**
     * Shows loading first and hides it on both paths: at once when nothing is stored, otherwise in
     * the request's onComplete.
     */
    private fun getCarList()
    {
        ModalUtils.INSTANCE.showLoading(supportFragmentManager)
        // Empty pieces are dropped, so an empty stored string or a stray comma adds no id: ""
        // gives [] and "3,,7" gives ["3","7"].
        val ids = PropertiesHandler.INSTANCE.getValue("compare_ids","").split(",").filter { it.isNotEmpty() }.toMutableList()
        if(ids.isEmpty())
        {
            // With no ids the list is reset to empty and no request is made, so the empty view
            // shows.
            compareAdapter.setNewInstance(ArrayList())
            ModalUtils.INSTANCE.hideLoading()
            return
        }
        else {
            storeService.getCarListByIds(ids.joinToString(","))
                .enqueue(object : CommonCallback<List<CarInfo>>(){
                    override fun onRespSuccess(data: CommonResp<List<CarInfo>>) {
                        super.onRespSuccess(data)
                        // The whole list is replaced rather than appended to, so a reload after a
                        // delete shows only the ids still stored.
                        compareAdapter.setNewInstance(data.data.toMutableList())
                    }
                    override fun onComplete() {
                        super.onComplete()
                        ModalUtils.INSTANCE.hideLoading()
                    }
                })
        }

    }
    override fun onClick(v: View) {
        when(v)
        {
            findViewById<Button>(R.id.btnDelete) ->
            {
                if(compareAdapter.isSelectMode)
                {
                    if(compareAdapter.selectedIds.isEmpty())
                    {
                        ModalUtils.INSTANCE.showToast("请选择要删除的车辆")
                        return
                    }
                    //获取当前缓存里面的id值
                    val ids = PropertiesHandler.INSTANCE.getValue("compare_ids","")
                    // If nothing is stored, the selection is kept and the list is not reloaded.
                    if(!StringUtils.isEmpty(ids))
                    {
                        // MutableList.remove drops the first equal entry for each selected id; for
                        // example, stored "3,5,7" with 5 selected is saved back as "3,7".
                        val idsList =ids.split(",").toMutableList()
                        // Each selected id is turned to text so it compares equal to the stored
                        // entries, for example 15 becomes "15".
                        compareAdapter.selectedIds.forEach {
                            id->
                            idsList.remove(id.toString())
                        }
                        //缓存里面值更新
                        PropertiesHandler.INSTANCE.setValue("compare_ids",idsList.joinToString(","))
                        // The deleted cars leave the selection with the list.
                        compareAdapter.selectedIds.clear()
                        getCarList()
                    }
                }
            }
            findViewById<Button>(R.id.btnCompare) ->
            {
                val selectIds=compareAdapter.selectedIds
                // Exactly two selections are needed; one or three both show the toast and stop.
                if(selectIds.size != 2)
                {
                    ModalUtils.INSTANCE.showToast("请选择两辆要比较的车辆");
                    return
                }
                val bundle = Bundle()
                // The two ids go to CompareActivity as extra_first_id and extra_second_id, in the
                // order selectedIds holds them.
                bundle.putInt("extra_first_id",selectIds[0])
                bundle.putInt("extra_second_id",selectIds[1])
                ActivityUtils.startActivity(bundle,CompareActivity::class.java)
            }
        }
    }
}
