/*
 * Lets the user pick a car series of one brand and returns it to the caller. The brand id arrives
 * in EXTRA_BRAND_ID, and the list is fetched once from StoreService and shown through
 * CarTypeAdapter. Tapping a car type row ends the screen with RESULT_OK and puts the chosen
 * CarType, as JSON, in EXTRA_CAR_TYPE.
 */
package com.like.begindrive.feature.usedcar.cartypelist

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.like.begindrive.R
import com.like.begindrive.retrofit.CommonCallback
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.resp.store.CarType
import com.like.begindrive.retrofit.service.StoreService
import com.like.begindrive.widget.toolbar.Toolbar

class CarTypeListActivity : AppCompatActivity() {
    companion object {
        const val EXTRA_BRAND_ID = "extra_brand_id"
        const val EXTRA_CAR_TYPE = "extra_car_type"
    }

    /**
     * Starts empty; the network response fills it later.
     */
    private val carTypeAdapter = CarTypeAdapter(null)

    private val storeService = RetrofitUtil.INSTANCE.getService(StoreService::class.java)

    /**
     * Overwritten in initData, and a missing extra makes it 0, not this -1.
     */
    private var brandId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vehicle_system_list)
        // initView runs first, so the RecyclerView already has its adapter when the response
        // arrives.
        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val lstCarType = findViewById<RecyclerView>(R.id.lstCarType)
        BarUtils.setStatusBarLightMode(this, true)
        toolbar.setTitle("选择车系")
        toolbar.setLeftAsBack(this)
        lstCarType.layoutManager = LinearLayoutManager(this)
        lstCarType.adapter = carTypeAdapter
    }

    private fun initData() {
        brandId = intent.getIntExtra(EXTRA_BRAND_ID, 0)
        getCarTypeList()
    }

    private fun initEvent() {
        carTypeAdapter.setOnItemClickListener { _, _, position ->
            val carType = carTypeAdapter.getItem(position)
            // Only car type rows can be picked, not letter titles
            if (carType.itemType == CarType.TYPE_CAR_TYPE) {
                // The caller receives a JSON string and must parse it back into a CarType.
                val json = GsonUtils.toJson(carType)
                val intent = Intent().apply {
                    putExtra(EXTRA_CAR_TYPE, json)
                }
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    private fun getCarTypeList() {
        storeService.getCarTypeList(brandId)
                .enqueue(object : CommonCallback<List<CarType>>() {
                    override fun onRespSuccess(data: CommonResp<List<CarType>>) {
                        super.onRespSuccess(data)
                        // Replaces the whole list, so title rows appear only where the response
                        // itself contains them.
                        carTypeAdapter.setNewInstance(data.data.toMutableList())
                    }
                })
    }
}
