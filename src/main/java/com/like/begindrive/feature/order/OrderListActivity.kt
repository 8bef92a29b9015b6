/*
 * Shows the current user's orders in a vertical list. onCreate inflates the layout, then initView
 * sets up the toolbar and attaches the adapter, and only after that does initData start one
 * network request for the user id from UserHandler. A successful response replaces the adapter's
 * data, while a loading modal stays up from before the request until its completion callback.
 */
package com.like.begindrive.feature.order

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.like.begindrive.R
import com.like.begindrive.base.BaseActivity
import com.like.begindrive.retrofit.CommonCallback
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.service.OrderService
import com.like.begindrive.storage.sp.UserHandler
import com.like.begindrive.widget.toolbar.Toolbar

class OrderListActivity : BaseActivity() {
    private val orderService = RetrofitUtil.INSTANCE.getService(OrderService::class.java)
    /**
     * Starts with no data, so the list stays empty until a response succeeds.
     */
    private val orderAdapter = OrderAdapter(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before initView, whose findViewById calls need the inflated layout.
        setContentView(R.layout.activity_order_list)
        initView()
        initData()
    }

    private fun initView() {
        BarUtils.setStatusBarLightMode(this, true)

        findViewById<Toolbar>(R.id.toolbar).setTitle("我的订单")
        findViewById<Toolbar>(R.id.toolbar).setLeftAsBack(this)

        findViewById<RecyclerView>(R.id.lstOrder).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.lstOrder).adapter = orderAdapter
    }

    private fun initData() {
        getOrderList()
    }

    private fun getOrderList() {
        // Shown before enqueue and hidden in onComplete, so the modal spans the whole call.
        m.modal.showLoading(supportFragmentManager)
        orderService.getOrderList(UserHandler.INSTANCE.getUserId())
            .enqueue(object : CommonCallback<List<Order>>() {
                override fun onRespSuccess(data: CommonResp<List<Order>>) {
                    super.onRespSuccess(data)
                    // Replaces the list rather than appending; toMutableList gives the adapter its
                    // own mutable copy.
                    orderAdapter.setNewInstance(data.data.toMutableList())
                }

                override fun onComplete() {
                    super.onComplete()
                    m.modal.hideLoading()
                }
            })
    }
}
