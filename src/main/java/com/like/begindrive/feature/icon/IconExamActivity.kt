/*
 * Shows the icon practice categories. onCreate builds the toolbar and a vertical list backed by an
 * IconGroupAdapter, then asks ExamService for the category list. When the reply succeeds, the
 * categories fill the adapter. A loading modal is shown before the request and hidden in
 * onComplete. Tapping a category opens IconListActivity with that category's id in the extras.
 */
package com.like.begindrive.feature.icon

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.like.begindrive.R
import com.like.begindrive.base.BaseActivity
import com.like.begindrive.feature.icon.list.IconListActivity
import com.like.begindrive.retrofit.CommonCallback
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.resp.exam.IconCate
import com.like.begindrive.retrofit.service.ExamService
import com.like.begindrive.widget.toolbar.Toolbar

class IconExamActivity : BaseActivity() {

    /**
     * Created with no data, so the list stays empty until getIconCateList receives a reply.
     */
    private val iconExamAdapter = IconGroupAdapter(null)

    private var examService = RetrofitUtil.INSTANCE.getService(ExamService::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_icon_exam)
        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<Toolbar>(R.id.toolbar).setTitle("图标练习")
        findViewById<Toolbar>(R.id.toolbar).setLeftAsBack(this)

        findViewById<RecyclerView>(R.id.lstIconExam).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.lstIconExam).adapter = iconExamAdapter
    }

    private fun initData() {
        getIconCateList()
    }

    private fun getIconCateList() {
        // Pairs with the hideLoading call in onComplete below.
        m.modal.showLoading(supportFragmentManager)
        examService.getIconExamCateList()
            .enqueue(object : CommonCallback<List<IconCate>>() {
                override fun onRespSuccess(data: CommonResp<List<IconCate>>) {
                    super.onRespSuccess(data)
                    // setNewInstance replaces the adapter's whole list with a copy of the received
                    // categories instead of appending to it.
                    iconExamAdapter.setNewInstance(data.data.toMutableList())
                }

                override fun onComplete() {
                    super.onComplete()
                    m.modal.hideLoading()
                }
            })
    }

    private fun initEvent() {
        iconExamAdapter.setOnItemClickListener { adapter, view, position ->
            val item = iconExamAdapter.getItem(position)
            val bundle = Bundle()
            // IconListActivity.initData reads this id back and falls back to -1 when the extra is
            // absent.
            bundle.putInt(IconListActivity.EXTRA_CATE_ID, item.id)
            ActivityUtils.startActivity(bundle, IconListActivity::class.java)
        }
    }
}
