/*
 * Searches questions by the typed text one page at a time and opens a tapped result in the
 * practice screen. onCreate runs initView, initData and initEvent in that order, and initData
 * turns the subject extra into the course sent with every query. Both the keyboard search action
 * and the list's load-more call search. search shares currentPage and pageSize with its response
 * callback: a refresh replaces the list, a load-more appends to it, and a reply shorter than
 * pageSize ends paging. Cancel clears both the list and the query text.
 */
package com.like.begindrive.feature.search

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.StringUtils
import com.like.begindrive.R
import com.like.begindrive.base.BaseActivity
import com.like.begindrive.feature.answer.handler.NavigateHandler
import com.like.begindrive.retrofit.CommonCallback
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.service.ExamService
import com.like.begindrive.storage.sp.CarTypeHandler

import kotlinx.android.synthetic.main.activity_search.*

/**
 * 搜索界面
 */
class SearchActivity : BaseActivity(), View.OnClickListener {
    companion object {
        /**
         * 科目
         */
        const val EXTRA_SUBJECT = "extra_subject"
    }

    // Fetched once per activity instance and reused by every search request.
    private val examService = RetrofitUtil.INSTANCE.getService(ExamService::class.java)

    /**
     * 科目
     */
    private var subject: Int = 1

    /**
     * 课程
     */
    private var course: String = "kemu1"
    // 1-based page of the request in flight, since search changes it before sending.
    private var currentPage = 1
    // Used both as the requested page size and as the end-of-data threshold in onRespSuccess.
    private var pageSize = 20

    private val searchAdapter = SearchAdapter(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        BarUtils.setStatusBarLightMode(this, true)

        toolbar.setTitle("题目搜索")
        toolbar.setLeftAsBack(this)

        lstSubject.layoutManager = LinearLayoutManager(this)
        lstSubject.adapter = searchAdapter
        // Shown whenever the adapter holds no items, including after cancel passes null.
        searchAdapter.setEmptyView(R.layout.empty_search)
    }

    private fun initData() {
        // Defaults to 1 when the extra is missing; any other value selects "kemu3", e.g. 4 gives
        // "kemu3".
        subject = intent.getIntExtra(EXTRA_SUBJECT, 1)
        course = if (subject == 1) "kemu1" else "kemu3"
    }

    private fun initEvent() {
        tvCancelSearch.setOnClickListener(this)

        etSearchContent.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action with non-empty text is consumed; anything else returns
                // false so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && !StringUtils.isEmpty(etSearchContent.text)) {
                    KeyboardUtils.hideSoftInput(this@SearchActivity)
                    search()
                    return true
                }
                return false
            }
        })

        searchAdapter.setOnItemClickListener { _, _, position ->
            val item = searchAdapter.getItem(position)
            // The id is written with all spaces removed, e.g. "1, 2" becomes "1,2", before
            // navigating.
            SPUtils.getInstance().put("extra_ids", item.questionId.replace(" ", ""))
            NavigateHandler.INSTANCE.navigateToPractice("题目详情", "practice_ids", subject)
        }

        searchAdapter.loadMoreModule.setOnLoadMoreListener {
            // Reuses whatever text is in the field now, so editing without pressing search changes
            // the query of the next page.
            search(false)
        }
    }

    // true restarts at page 1; false asks for the page after the current one.
    private fun search(isRefresh: Boolean = true) {
        if (isRefresh) {
            currentPage = 1
        } else {
            currentPage++
        }

        examService.search(
            etSearchContent.text.toString(),
            course,
            CarTypeHandler.INSTANCE.getCarType(),
            currentPage,
            pageSize
        )
                .enqueue(object : CommonCallback<List<SearchResultQuestion>>() {
                    override fun onRespSuccess(data: CommonResp<List<SearchResultQuestion>>) {
                        super.onRespSuccess(data)
                        if (isRefresh) {
                            // A refresh replaces the whole list with a mutable copy of the reply.
                            searchAdapter.setNewInstance(data.data.toMutableList())
                        } else {
                            searchAdapter.addData(data.data)
                        }
                        // With pageSize 20, a reply of 20 items keeps load-more open for page+1,
                        // while 13 items means no further pages are requested.
                        if (data.data.size < pageSize) {
                            searchAdapter.loadMoreModule.loadMoreEnd()
                        } else {
                            searchAdapter.loadMoreModule.loadMoreComplete()
                        }
                    }

                    // Runs after success too, but by then loadMoreEnd or loadMoreComplete has
                    // ended the loading state, so the check below only matches a load-more that
                    // never reached onRespSuccess.
                    override fun onComplete() {
                        super.onComplete()
                        // A failed load-more gives its page back and shows the footer's retry.
                        if (searchAdapter.loadMoreModule.isLoading) {
                            currentPage--
                            searchAdapter.loadMoreModule.loadMoreFail()
                        }
                    }
                })
    }

    override fun onClick(v: View) {
        when (v) {
            tvCancelSearch -> {
                // currentPage is left as is here; the next search is a refresh and resets it to 1.
                searchAdapter.setNewInstance(null)
                etSearchContent.setText("")
            }
        }
    }
}
