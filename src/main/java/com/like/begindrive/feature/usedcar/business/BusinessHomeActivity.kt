/*
 * Shows one business's page, with an info row followed by one row per car, loaded from the store
 * service for the id passed in the intent. Rows act through the adapter's click listeners: a car
 * row opens that car's detail screen, the compare area toggles the car's id in the "compare_ids"
 * preference, and the address opens map navigation when it has both coordinates. That preference
 * string is the state this screen shares with BusinessHomeAdapter. The adapter reads it on every
 * bind, so after each write the changed row is re-bound to update its compare marker.
 */
package com.like.begindrive.feature.usedcar.business

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.StringUtils
import com.like.begindrive.R
import com.like.begindrive.base.BaseActivity
import com.like.begindrive.entity.base.CommonMultiItemEntity
import com.like.begindrive.feature.map.AddressShowNavActivity
import com.like.begindrive.feature.usedcar.cardetail.CarDetailActivity
import com.like.begindrive.retrofit.CommonCallback
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.resp.store.BusinessDetail
import com.like.begindrive.retrofit.resp.store.BusinessView
import com.like.begindrive.retrofit.resp.store.CarInfo
import com.like.begindrive.retrofit.service.StoreService
import com.like.begindrive.storage.sp.PropertiesHandler
import kotlinx.android.synthetic.main.activity_business_home.*

class BusinessHomeActivity : BaseActivity() {

    // Key that callers must put the business id under; initData reads it.
    companion object {
        const val EXTRA_BUSINESS_ID = "extra_business_id"
    }

    // Stays 0 when the intent has no extra, and that 0 is then requested as-is.
    private var businessId = 0
    private val storeService = RetrofitUtil.INSTANCE.getService(StoreService::class.java)
    // Starts empty; setupView hands it the full list once the detail arrives.
    private val businessAdapter = BusinessHomeAdapter(null)
    // Rebuilt from the preference on each compare tap, so the preference, not this field, is what
    // persists.
    private var compareIdList = mutableListOf<String>()

    // Null until a successful response; setupView returns early while it is null.
    private var businessDetail: BusinessDetail? = null

    // initView attaches the adapter that setupView later fills. The detail arrives through an
    // asynchronous callback, so the listeners from initEvent are already set before any row
    // appears.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_business_home)
        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        BarUtils.setStatusBarLightMode(this, true)
        toolbar.setTitle("店铺详情")
        toolbar.setLeftAsBack(this)
        lstBusiness.layoutManager = LinearLayoutManager(this)
        lstBusiness.adapter = businessAdapter
    }

    private fun initData() {
        businessId = intent.getIntExtra(EXTRA_BUSINESS_ID, 0)
        getBusinessDetail()
    }

    private fun initEvent() {
        // Child clicks are reported only for these ids.
        businessAdapter.addChildClickViewIds(R.id.rlCompare, R.id.tvAddress)

        businessAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.rlCompare -> {
                    // Relies on rlCompare existing only in the type-1 car layout, whose items
                    // carry CarInfo.
                    val carInfo = businessAdapter.getItem(position).data as CarInfo
                    // Toggles the id in the stored list, so this path never adds a duplicate. An
                    // empty stored value must become an empty list, because "".split(",") gives
                    // [""] and would hold one blank id.
                    compareIdList = PropertiesHandler.INSTANCE.getValue("compare_ids", "")
                        ?.run {
                            if (StringUtils.isEmpty(this)) {
                                mutableListOf()
                            } else {
                                split(",").toMutableList()
                            }
                        }
                        ?: mutableListOf()
                    // Ids are compared as strings. With stored "17,42", tapping car 42 removes it
                    // and "17" is written back. Tapping car 5 instead writes "17,42,5".
                    if (compareIdList.contains(carInfo.id.toString())) {
                        compareIdList.remove(carInfo.id.toString())
                    } else {
                        compareIdList.add(carInfo.id.toString())
                    }
                    PropertiesHandler.INSTANCE.setValue("compare_ids", compareIdList.joinToString(","))
                    // Re-binding makes the adapter read the new preference and flip the compare
                    // marker.
                    businessAdapter.notifyItemChanged(position)
                }
                R.id.tvAddress -> {
                    val businessView = businessAdapter.getItem(position).data as BusinessView
                    // An address without latitude or longitude leaves the tap with no effect.
                    if (StringUtils.isEmpty(businessView.lat) || StringUtils.isEmpty(businessView.lng)) {
                        // nothing to do
                    } else {
                        toNav(businessView.lat, businessView.lng)
                    }
                }
            }
        }
        // Only car rows, type 1, react to a row tap; the info row is ignored.
        businessAdapter.setOnItemClickListener { adapter, view, position ->
            val data = businessAdapter.getItem(position)
            when (data.itemType) {
                1 -> {
                    val carInfo = data.data as CarInfo
                    val bundle = Bundle().apply {
                        putInt("extra_car_id", carInfo.id)
                    }
                    ActivityUtils.startActivity(bundle, CarDetailActivity::class.java)
                }
            }
        }
    }

    private fun toNav(lat: String, lng: String) {
        val bundle = Bundle().apply {
            putDouble("extra_lat", lat.toDouble())
            putDouble("extra_lng", lng.toDouble())
        }
        ActivityUtils.startActivity(bundle, AddressShowNavActivity::class.java)
    }

    private fun getBusinessDetail() {
        // The loading modal shown here is hidden in onComplete below.
        m.modal.showLoading(supportFragmentManager)
        storeService.getBusinessDetail(businessId).enqueue(object : CommonCallback<BusinessDetail>() {
            override fun onRespSuccess(data: CommonResp<BusinessDetail>) {
                super.onRespSuccess(data)
                businessDetail = data.data
                setupView()
            }

            override fun onComplete() {
                super.onComplete()
                m.modal.hideLoading()
            }
        })
    }

    private fun setupView() {
        // A local copy lets the nullable field be used without further checks.
        val businessDetail = businessDetail ?: return
        val businessData = mutableListOf<CommonMultiItemEntity>()
        // The info row is always first, at type 0, and cars follow as type 1. Three cars give four
        // rows; null cars give only the info row.
        businessData.add(CommonMultiItemEntity(0, businessDetail.businessView))
        businessDetail.cars?.forEach {
            businessData.add(CommonMultiItemEntity(1, it))
        }
        // Replaces the adapter's whole list rather than appending.
        businessAdapter.setNewInstance(businessData)
    }

}
