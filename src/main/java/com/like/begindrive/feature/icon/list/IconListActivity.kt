/*
 * Lists the icons of one category. onCreate sets up the toolbar and a vertical list backed by
 * IconAdapter. initData then reads the category id from the launching intent and requests that
 * category's icons from ExamService. On success the icons replace the adapter's data. A loading
 * modal is shown before the call and hidden in onComplete.
 */
package com.like.begindrive.feature.icon.list

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.BarUtils
import com.like.begindrive.R
import com.like.begindrive.base.BaseActivity
import com.like.begindrive.retrofit.CommonCallback
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.resp.exam.IconDesc
import com.like.begindrive.retrofit.service.ExamService
import com.like.begindrive.widget.toolbar.Toolbar

class IconListActivity : BaseActivity() {
    private var examService = RetrofitUtil.INSTANCE.getService(ExamService::class.java)
    private val iconAdapter = IconAdapter(null)
    /**
     * Holds -1 until initData runs. It is also -1 when the launching intent carries no category
     * extra, and that value is then sent to the service as is.
     */
    private var cateId = -1

    companion object {
        /**
         * Extra key under which IconExamActivity passes the tapped category's id.
         */
        const val EXTRA_CATE_ID = "extra_cate_id"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_icon_list)
        initView()
        initData()
    }

    private fun initView() {
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<Toolbar>(R.id.toolbar).setTitle("图标列表")
        findViewById<Toolbar>(R.id.toolbar).setLeftAsBack(this)
        findViewById<RecyclerView>(R.id.lstIcon).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.lstIcon).adapter = iconAdapter
    }

    private fun initData() {
        cateId = intent.getIntExtra(EXTRA_CATE_ID, -1)
        getIconList()
    }

    private fun getIconList() {
        m.modal.showLoading(supportFragmentManager)
        // This relies on cateId already being set, which initData ensures by assigning it before
        // calling getIconList.
        examService.getIconExamList(cateId)
            .enqueue(object : CommonCallback<List<IconDesc>>() {
                override fun onRespSuccess(data: CommonResp<List<IconDesc>>) {
                    super.onRespSuccess(data)
                    // The received list is copied and replaces the adapter's current data instead
                    // of being appended to it.
                    iconAdapter.setNewInstance(data.data.toMutableList())
                }

                override fun onComplete() {
                    super.onComplete()
                    m.modal.hideLoading()
                }
            })
    }

}
