/*
 * Shows a paged vertical list of cars from one category, picked by the EXTRA_TYPE int in the
 * launching intent, and opens the detail screen for a tapped car. onCreate runs three steps in
 * order: initView attaches the adapter, initData reads the type, sends the first request and sets
 * the title, and initEvent wires up load-more and item clicks. getCarList keeps currentPage in
 * step with the adapter's contents. A refresh resets the page to 1 and replaces the list, while a
 * load-more moves to the next page and appends, and onComplete rolls that page back if the
 * load-more did not succeed.
 */
package com.like.begindrive.feature.store

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.like.begindrive.R
import com.like.begindrive.feature.usedcar.cardetail.CarDetailActivity
import com.like.begindrive.retrofit.CommonCallback
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.resp.store.CarInfo
import com.like.begindrive.retrofit.service.StoreService
import com.like.begindrive.widget.toolbar.Toolbar

class CarMoreActivity : AppCompatActivity() {

    private val storeService = RetrofitUtil.INSTANCE.getService(StoreService::class.java)
    val carAdapter = StoreIntroduceAdapter(null)
    /**
     * A missing extra leaves this at 0, which matches no title branch below.
     */
    private var type = 0
    private var currentPage = 1
    /**
     * This value is sent as the request's page size and also checked against each result to detect
     * the last page.
     */
    val pageSize = 15

    companion object {
        const val EXTRA_TYPE = "extra_type"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_car_more)
        initView()
        initData()
        initEvent()
    }

    private fun initView() {

        BarUtils.setStatusBarLightMode(this, true)
        findViewById<Toolbar>(R.id.toolbar).setLeftAsBack(this)
        findViewById<RecyclerView>(R.id.lstCar).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.lstCar).adapter = carAdapter
    }

    private fun initData() {
        type = intent.getIntExtra(EXTRA_TYPE, 0)
        // This call must come after the line above, because the request sends type.
        getCarList(true)

        // A type outside 1 to 5 sets no title.
        when (type) {
            1 -> findViewById<Toolbar>(R.id.toolbar).setTitle("超值特卖")
            2 -> findViewById<Toolbar>(R.id.toolbar).setTitle("精选车")
            3 -> findViewById<Toolbar>(R.id.toolbar).setTitle("练手车")
            4 -> findViewById<Toolbar>(R.id.toolbar).setTitle("日系车")
            5 -> findViewById<Toolbar>(R.id.toolbar).setTitle("豪华车")
        }
    }

    private fun initEvent() {
        carAdapter.loadMoreModule.setOnLoadMoreListener {
            getCarList(false)
        }

        carAdapter.setOnItemClickListener { _, _, position ->
            val carInfo = carAdapter.getItem(position)
            val bundle = Bundle()
            // The "extra_car_id" key carries the tapped car's id to CarDetailActivity.
            bundle.putInt("extra_car_id", carInfo.id)
            ActivityUtils.startActivity(bundle, CarDetailActivity::class.java)
        }
    }

    /**
     * Paging example: a refresh asks for page 1, and each following load-more asks for page 2,
     * then 3, and so on, each with 15 items.
     */
    private fun getCarList(isRefresh: Boolean) {
        if (isRefresh) {
            currentPage = 1
        } else {
            currentPage++
        }
        storeService.getSpecialList(type, currentPage, pageSize)
            .enqueue(object : CommonCallback<List<CarInfo>>() {
                override fun onRespSuccess(data: CommonResp<List<CarInfo>>) {
                    super.onRespSuccess(data)
                    if (isRefresh) {
                        carAdapter.setNewInstance(data.data.toMutableList())
                    } else {
                        carAdapter.addData(data.data)
                    }
                    // a short page means there is nothing more to load
                    if (data.data.size < pageSize) {
                        // For example, 9 items returned against a page size of 15 end paging, and
                        // the footer stops offering more.
                        carAdapter.loadMoreModule.loadMoreEnd()
                    } else {
                        // A full page of 15 leaves load-more enabled. If the last page holds
                        // exactly 15, one more request follows, which returns fewer and ends
                        // paging.
                        carAdapter.loadMoreModule.loadMoreComplete()
                    }
                }

                // A successful load-more has already called loadMoreComplete or loadMoreEnd and so
                // has left the loading state. This check therefore catches only load-more requests
                // that did not finish successfully.
                override fun onComplete() {
                    super.onComplete()
                    // A failed load-more gives its page back and shows the footer's retry.
                    if (carAdapter.loadMoreModule.isLoading) {
                        currentPage--
                        carAdapter.loadMoreModule.loadMoreFail()
                    }
                }
            })
    }
}
