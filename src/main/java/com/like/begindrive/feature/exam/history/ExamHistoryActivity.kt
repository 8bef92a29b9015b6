/*
 * Shows a paged list of the user's exam records for one course, fetched from the exam service and
 * fed into the adapter. onCreate first sets up the views, then reads the course from the intent
 * and loads page one, and then wires the adapter's load-more callback. One method serves both
 * refresh and load-more. It moves currentPage before each request, then either replaces or appends
 * the rows. It ends load-more once a page comes back shorter than pageSize, and the page counter
 * is shared by both paths.
 */
package com.like.begindrive.feature.exam.history

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.BarUtils
import com.like.begindrive.R
import com.like.begindrive.base.BaseActivity
import com.like.begindrive.retrofit.CommonCallback
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.resp.exam.ExamRecord
import com.like.begindrive.retrofit.service.ExamService
import com.like.begindrive.storage.sp.CarTypeHandler
import com.like.begindrive.storage.sp.UserHandler
import kotlinx.android.synthetic.main.activity_exam_history.*

class ExamHistoryActivity : BaseActivity() {

    companion object {
        const val EXTRA_COURSE = "extra_course"
    }

    private val examService = RetrofitUtil.INSTANCE.getService(ExamService::class.java)

    // Starts with no data; the first successful refresh replaces its list through setNewInstance.
    val examHistoryAdapter: ExamHistoryAdapter = ExamHistoryAdapter(null)

    // 考试科目
    private var course = "kemu1"

    // 当前第几页
    private var currentPage = 1

    // 每一页的大小
    var pageSize = 15


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exam_history)

        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        BarUtils.setStatusBarLightMode(this, true)
        toolbar.setTitle("历史成绩")
        toolbar.setLeftAsBack(this)

        lstHistory.layoutManager = LinearLayoutManager(this)
        lstHistory.adapter = examHistoryAdapter
    }

    private fun initData() {
        // Falls back to "kemu1" when the extra is missing, so every request carries a course.
        course = intent.getStringExtra(EXTRA_COURSE) ?: "kemu1"

        getExamHistory(true)
    }

    private fun initEvent() {
        // Fires when the list reaches its load-more footer and asks for the next page without
        // resetting the counter.
        examHistoryAdapter.loadMoreModule.setOnLoadMoreListener { getExamHistory(false) }
    }


    private fun getExamHistory(isRefresh: Boolean) {
        // The counter moves before the request is sent: a refresh resets it to 1, and a load-more
        // advances it, for example from 1 to 2.
        if (isRefresh) currentPage = 1
        else currentPage++

        examService.getExamRecord(CarTypeHandler.INSTANCE.getCarType(), course, pageSize, currentPage, UserHandler.INSTANCE.getUserId())
            .enqueue(object : CommonCallback<List<ExamRecord>>() {
                override fun onRespSuccess(data: CommonResp<List<ExamRecord>>) {
                    super.onRespSuccess(data)
                    if (isRefresh) examHistoryAdapter.setNewInstance(data.data.toMutableList())
                    else examHistoryAdapter.addData(data.data)

                    // A short page means no more records. With pageSize 15, a page of 9 ends
                    // load-more, while a page of exactly 15 leaves it open. A final full page is
                    // therefore followed by one more request that returns fewer rows.
                    if (data.data.size < pageSize) {
                        examHistoryAdapter.loadMoreModule.loadMoreEnd()
                    } else {
                        examHistoryAdapter.loadMoreModule.loadMoreComplete()
                    }
                }

                override fun onComplete() {
                    super.onComplete()
                    // A failed load-more gives its page back and shows the footer's retry.
                    if (examHistoryAdapter.loadMoreModule.isLoading) {
                        currentPage--
                        examHistoryAdapter.loadMoreModule.loadMoreFail()
                    }
                }
            })
    }

}
