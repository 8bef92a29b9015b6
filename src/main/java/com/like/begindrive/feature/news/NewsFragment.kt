/*
 * Shows one news page for the type given to newInstance. When its view is created, it loads that
 * type's categories and news and fills the list with a category-grid row followed by news rows.
 * Tapping a category records its id and reloads that category's news from page 1. Scrolling to the
 * end asks for the next page of the chosen category, and if no category is chosen the footer ends
 * at once. Tapping a news row opens its content in WebActivity. The requests share currentPage and
 * currentSubId, and a loading dialog covers each page request.
 */
package com.like.begindrive.feature.news

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.StringUtils
import com.like.begindrive.R
import com.like.begindrive.core.ModalUtils
import com.like.begindrive.entity.base.CommonMultiItemEntity
import com.like.begindrive.feature.web.WebActivity
import com.like.begindrive.retrofit.CommonCallback
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.resp.exam.CivilizedData
import com.like.begindrive.retrofit.resp.exam.CivilizedResp
import com.like.begindrive.retrofit.service.ExamService

class NewsFragment : Fragment(), NewsAdapter.NewsListener {

    companion object {

        /**
         * The type is kept in arguments, so a fragment the system recreates through its no-arg
         * constructor keeps it.
         */
        fun newInstance(type: Int): NewsFragment {
            return NewsFragment().apply {
                arguments = Bundle().apply { putInt("type", type) }
            }
        }

    }

    /**
     * Falls back to 0 when the fragment has no arguments, such as one built without newInstance.
     */
    private val type get() = arguments?.getInt("type") ?: 0
    private val newsAdapter = NewsAdapter(null, this)
    private val examService = RetrofitUtil.INSTANCE.getService(ExamService::class.java)
    /**
     * Page counter for the list request: reset to 1 on a refresh, raised by one before each
     * load-more, and lowered again when a load-more fails.
     */
    private var currentPage = 1
    private var pageSize = 10
    /**
     * Category that load-more pages through; it is cleared on every category load, so load-more
     * stops until a category is tapped again.
     */
    private var currentSubId = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_news, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        view!!.findViewById<RecyclerView>(R.id.lstNews).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.lstNews).adapter = newsAdapter
    }

    private fun initData() {
        getCivilizedCate()
    }

    private fun initEvent() {
        newsAdapter.loadMoreModule.setOnLoadMoreListener {
            if (!StringUtils.isEmpty(currentSubId)) {
                getCivilizedList(currentSubId, false)
            } else {
                newsAdapter.loadMoreModule.loadMoreEnd()
            }
        }

        // 点击单条资讯
        newsAdapter.setOnItemClickListener { _, _, position ->
            val item = newsAdapter.getItem(position)
            // Only news rows open a page; taps on the category row are ignored here, because its
            // grid cells take their own clicks.
            if (item.itemType == 2) {
                val civilizedData = item.data as CivilizedData
                var url = civilizedData.content
                // Content without "http" anywhere in it is taken as a relative path and gets a
                // fixed host prefix, while an absolute http or https address is opened unchanged.
                if (url.indexOf("http") < 0) {
                    url = "http://api.app.example/$url"
                }

                val bundle = Bundle()
                bundle.putString("extra_title", "正文详情")
                bundle.putString("extra_url", url)
                ActivityUtils.startActivity(bundle, WebActivity::class.java)
            }
        }
    }

    private fun getCivilizedCate() {
        examService.getCivilizedCate(type)
            .enqueue(object : CommonCallback<CivilizedResp>() {
                override fun onRespSuccess(data: CommonResp<CivilizedResp>) {
                    super.onRespSuccess(data)
                    // A fresh category list drops the previous selection, so load-more cannot page
                    // an old category into the new list.
                    currentSubId = ""
                    val newsList = mutableListOf<CommonMultiItemEntity>()
                    // The category row always comes first, at position 0, followed by one news row
                    // for each wmcxList entry.
                    newsList.add(
                        CommonMultiItemEntity(
                            1,
                            data.data.moiveSubCategoryViewList
                        )
                    )
                    for (civilizedData in data.data.wmcxList) {
                        newsList.add(CommonMultiItemEntity(2, civilizedData))
                    }
                    newsAdapter.setNewInstance(newsList)
                }
            })
    }

    private fun getCivilizedList(subId: String, isRefresh: Boolean) {
        if (isRefresh) {
            currentPage = 1
        } else {
            currentPage += 1
        }
        ModalUtils.INSTANCE.showLoading(childFragmentManager)
        examService.getCivilizedList(pageSize, currentPage, subId)
            .enqueue(object : CommonCallback<CivilizedResp>() {
                override fun onRespSuccess(data: CommonResp<CivilizedResp>) {
                    super.onRespSuccess(data)
                    val newsList = mutableListOf<CommonMultiItemEntity>()
                    for (civilizedData in data.data.wmcxList) {
                        newsList.add(CommonMultiItemEntity(2, civilizedData))
                    }

                    // On refresh, the list captured before the adapter is cleared is edited: its
                    // news rows are removed so the category row survives, the new first page is
                    // appended, and that list is set back on the adapter.
                    val dataList = newsAdapter.data
                    if (isRefresh) {
                        newsAdapter.setNewInstance(null)
                        val it = dataList.iterator()
                        while (it.hasNext()) {
                            val o = it.next()
                            if (o.itemType == 2) {
                                it.remove()
                            }
                        }
                        dataList.addAll(newsList)
                        newsAdapter.setNewInstance(dataList)
                    } else {
                        newsAdapter.addData(newsList)
                    }

                    // A short page marks the end: with pageSize 10, a page of 7 items ends
                    // loading, while a page of 10 leaves the footer ready for another page.
                    if (data.data.wmcxList.size < pageSize) {
                        newsAdapter.loadMoreModule.loadMoreEnd()
                    } else {
                        newsAdapter.loadMoreModule.loadMoreComplete()
                    }
                }

                override fun onComplete() {
                    super.onComplete()
                    ModalUtils.INSTANCE.hideLoading()
                    // A failed load-more gives its page back and shows the footer's retry.
                    if (newsAdapter.loadMoreModule.isLoading) {
                        currentPage--
                        newsAdapter.loadMoreModule.loadMoreFail()
                    }
                }
            })
    }

    override fun onCateClick(civilizedData: CivilizedData) {
        // The id is stored before loading, so later load-more calls page through the same
        // category.
        currentSubId = civilizedData.id
        getCivilizedList(civilizedData.id, true)
    }

}
