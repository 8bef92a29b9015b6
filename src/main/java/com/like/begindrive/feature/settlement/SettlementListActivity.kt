/*
 * Lists the settlement entries for the current car type and user, loading them on creation and
 * again whenever an "onSettlementSubmit" CommonEvent arrives on the default EventBus. Registration
 * in onCreate pairs with the unregister in onDestroy. Tapping the button of an entry with
 * secureStatus 0 opens SettlementActivity with that entry's kemu passed as "extra_course", and
 * taps on entries with any other status do nothing. Each load replaces the whole list with the
 * reply.
 */
package com.like.begindrive.feature.settlement

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.like.begindrive.R
import com.like.begindrive.base.BaseActivity
import com.like.begindrive.core.CommonEvent
import com.like.begindrive.retrofit.CommonCallback
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.service.UserService
import com.like.begindrive.storage.sp.CarTypeHandler
import com.like.begindrive.storage.sp.UserHandler

import kotlinx.android.synthetic.main.activity_settlement_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 理赔列表界面
 */
class SettlementListActivity : BaseActivity() {
    private val userService = RetrofitUtil.INSTANCE.getService(UserService::class.java)
    private val settlementAdapter = SettlementAdapter(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settlement_list)
        // Registered for the activity's whole lifetime, so a submit event posted while another
        // screen is on top still triggers a reload here.
        EventBus.getDefault().register(this)
        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        BarUtils.setStatusBarLightMode(this, true)

        toolbar.setTitle("保障服务")
        toolbar.setLeftAsBack(this)

        lstSettlement.layoutManager = LinearLayoutManager(this)
        lstSettlement.adapter = settlementAdapter
    }

    private fun initData() {
        getSettlementList()
    }

    private fun initEvent() {
        // Child clicks only reach the listener for ids registered here.
        settlementAdapter.addChildClickViewIds(R.id.btnSettlement)
        settlementAdapter.setOnItemChildClickListener { _, view, position ->
            val settlement = settlementAdapter.getItem(position)
            when (view.id) {
                R.id.btnSettlement -> {
                    // Only status 0 opens the form; statuses 1 and 2 are already in progress or
                    // done.
                    if (settlement.secureStatus == 0) {
                        val bundle = Bundle()
                        bundle.putString("extra_course", settlement.kemu)
                        ActivityUtils.startActivity(bundle, SettlementActivity::class.java)
                    }
                }
            }
        }
    }

    private fun getSettlementList() {
        m.modal.showLoading(supportFragmentManager)
        userService.getSettlementList(CarTypeHandler.INSTANCE.getCarType(), UserHandler.INSTANCE.getUserId())
            .enqueue(object : CommonCallback<List<Settlement>>() {
                override fun onRespSuccess(data: CommonResp<List<Settlement>>) {
                    super.onRespSuccess(data)
                    // Replacing rather than appending lets a reload after a submit show updated
                    // statuses without duplicate rows.
                    settlementAdapter.setNewInstance(data.data.toMutableList())
                }

                // Runs whether the request succeeded or failed, pairing with the call made before
                // enqueue.
                override fun onComplete() {
                    super.onComplete()
                    m.modal.hideLoading()
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without this the default bus would keep a reference to the destroyed activity.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onGetEvent(event: CommonEvent) {
        // Other event names are ignored; each matching event triggers a full reload.
        if (event.eventName == "onSettlementSubmit") {
            getSettlementList()
        }
    }
}
