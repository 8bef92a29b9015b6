/*
 * Shows the stored user's coin balance and a paged list of coin records, and opens a web page
 * about coin use. onCreate sets up the list and balance, loads page one, and then registers click
 * and load-more handlers. getWalletPoints shares currentPage with its callback: a refresh resets
 * it to 1 and replaces the list, while load-more advances it and appends rows. The size of the
 * reply compared with pageSize decides whether more pages are offered.
 */
package com.like.begindrive.feature.wallet

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.like.begindrive.R
import com.like.begindrive.feature.web.WebActivity
import com.like.begindrive.retrofit.CommonCallback
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.resp.auth.UserInfo
import com.like.begindrive.retrofit.resp.user.WalletPoint
import com.like.begindrive.retrofit.service.UserService
import com.like.begindrive.storage.sp.UserHandler

class WalletActivity : AppCompatActivity(), View.OnClickListener {

    private val userService = RetrofitUtil.INSTANCE.getService(UserService::class.java)
    val coinRecordAdapter = CoinRecordAdapter(null)
    /**
     * This is read once when the activity is created, and this class never updates the shown
     * balance afterwards.
     */
    private var userInfo: UserInfo? = UserHandler.INSTANCE.getUserInfo()
    private var currentPage = 1
    /**
     * Sets how many records each page requests, and is also the threshold below which paging
     * stops.
     */
    var pageSize = 15
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet)
        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        BarUtils.setStatusBarColor(this, ColorUtils.string2Int("#8ee2d3"))
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<ConstraintLayout>(R.id.clTop))
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<RelativeLayout>(R.id.rlToolbar))

        findViewById<RecyclerView>(R.id.lstCoinRecord).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.lstCoinRecord).adapter = coinRecordAdapter
        // Without a stored user, the balance text keeps its layout default.
        if (userInfo != null) {
            findViewById<TextView>(R.id.tvCoin).text = userInfo!!.money.toString()
        }
    }

    private fun initData() {
        getWalletPoints()
    }

    private fun initEvent() {
        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvCoinUsage).setOnClickListener(this)
        // Called by the adapter's load-more module to fetch the next page, so isRefresh is false
        // and the rows are appended.
        coinRecordAdapter.loadMoreModule.setOnLoadMoreListener {
            getWalletPoints(isRefresh = false)
        }
    }

    override fun onClick(v: View) {
        if (v == findViewById<RelativeLayout>(R.id.rlBack)) {
            finish()
        } else if (v == findViewById<TextView>(R.id.tvCoinUsage)) {
            val bundle = Bundle()
            bundle.putString("extra_url", "http://api.begin.example/singlePage/yhxy")
            bundle.putString("extra_title", "使用和说明")
            ActivityUtils.startActivity(bundle, WebActivity::class.java)
        }
    }

    private fun getWalletPoints(isRefresh: Boolean = true) {
        // The page number moves before the request, so the callback and any rollback refer to the
        // page just requested.
        if (isRefresh) {
            currentPage = 1
        } else {
            currentPage++
        }
        // MeFragment opens this screen only for a stored user.
        userService.getWalletPoints(pageSize, currentPage, UserHandler.INSTANCE.getUserInfo()!!.id).enqueue(object : CommonCallback<List<WalletPoint>>() {
            override fun onRespSuccess(data: CommonResp<List<WalletPoint>>) {
                super.onRespSuccess(data)
                if (isRefresh) {
                    // A refresh replaces all rows with a mutable copy of the reply.
                    coinRecordAdapter.setNewInstance(data.data.toMutableList())
                } else {
                    coinRecordAdapter.addData(data.data)
                }
                // A short page means the server has no more records: with pageSize 15, a reply of
                // 15 keeps the footer loadable, while a reply of 9 ends it.
                if (data.data.size < pageSize) {
                    coinRecordAdapter.loadMoreModule.loadMoreEnd()
                } else {
                    coinRecordAdapter.loadMoreModule.loadMoreComplete()
                }
            }

            override fun onComplete() {
                super.onComplete()
                // A failed load-more gives its page back, so the retry asks for the same page.
                if (coinRecordAdapter.loadMoreModule.isLoading) {
                    currentPage--
                    coinRecordAdapter.loadMoreModule.loadMoreFail()
                }
            }
        })
    }
}
