/*
 * Shows a paged list of member ads and opens a tapped ad in a web page. onCreate first attaches
 * the adapter to the RecyclerView, then asks for page one, and only then registers the load-more
 * and click listeners. getAdList is the only path to the server. It sets currentPage, enqueues the
 * request, and on success either replaces or appends the adapter's rows. A page shorter than
 * pageSize tells the load-more module to stop asking.
 */
package com.like.begindrive.feature.memberad

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.like.begindrive.R
import com.like.begindrive.base.BaseActivity
import com.like.begindrive.feature.web.WebActivity
import com.like.begindrive.retrofit.CommonCallback
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.service.ExamService
import com.like.begindrive.widget.toolbar.Toolbar

/**
 * 学员慧购
 */
class MemberAdActivity : BaseActivity() {
    private val examService =
        RetrofitUtil.INSTANCE.getService(ExamService::class.java)

    private var currentPage = 1//当前页
    var pageSize = 15
    val memberAdAdapter = MemberAdAdapter(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_member_ad)
        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        findViewById<Toolbar>(R.id.toolbar).setTitle("学员慧购")
        findViewById<Toolbar>(R.id.toolbar).setLeftAsBack(this)
        findViewById<RecyclerView>(R.id.lstAd).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.lstAd).adapter = memberAdAdapter
    }

    private fun initData() {
        getAdList()
    }

    private fun initEvent() {
        memberAdAdapter.loadMoreModule.setOnLoadMoreListener {
            getAdList(isRefresh = false)
        }
        memberAdAdapter.setOnItemClickListener { _, _, position ->
            val item = memberAdAdapter.getItem(position)
            val bundle = Bundle()
            // The item's content is appended to a fixed base URL, and the result is the address
            // WebActivity opens.
            bundle.putString("extra_url", "http://api.drivingapp.example/${item.content}")
            bundle.putString("extra_title", "学员慧购")
            ActivityUtils.startActivity(bundle, WebActivity::class.java)
        }
    }

    /**
     * @param isRefresh true：代表重新刷新；false：代表加载更多
     */
    private fun getAdList(isRefresh: Boolean = true) {
        // Refresh resets to page 1, while load more pre-increments, so from page 1 the next call
        // requests page 2.
        currentPage = if (isRefresh)
            1
        else
            ++currentPage
        examService.getMemberAdList(currentPage, pageSize)
            .enqueue(object : CommonCallback<List<Ad>>() {
                override fun onRespSuccess(data: CommonResp<List<Ad>>) {
                    super.onRespSuccess(data)
                    if (isRefresh) {
                        // A refresh replaces every shown row with a mutable copy, and load more
                        // appends to the current rows.
                        memberAdAdapter.setNewInstance(data.data.toMutableList())
                    } else
                        memberAdAdapter.addData(data.data)
                    // With pageSize 15, a page of 15 items keeps load more available, and 14 or
                    // fewer items mark the end.
                    if (data.data.size < pageSize) {
                        memberAdAdapter.loadMoreModule.loadMoreEnd(false)
                    } else {
                        memberAdAdapter.loadMoreModule.loadMoreComplete()
                    }
                }
            })
    }


}
