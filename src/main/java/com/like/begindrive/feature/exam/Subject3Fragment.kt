/*
 * Shows a list of items fetched from ExamService.getVdoList in a RecyclerView and links to two
 * other screens. onViewCreated sets up the list first, then starts the request, then attaches the
 * click handlers. When the asynchronous response arrives, it replaces the adapter's contents.
 * Tapping an item serializes it to JSON and opens VdoDetailActivity, while ivAdo opens
 * AdoExamActivity.
 */
package com.like.begindrive.feature.exam

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.like.begindrive.R
import com.like.begindrive.base.BaseFragment
import com.like.begindrive.feature.adoexam.Ado
import com.like.begindrive.feature.adoexam.AdoExamActivity
import com.like.begindrive.feature.vdodetail.VdoDetailActivity
import com.like.begindrive.feature.vdoexam.VdoAdapter
import com.like.begindrive.retrofit.CommonCallback
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.service.ExamService
import kotlinx.android.synthetic.main.fragment_subject3.*

class Subject3Fragment : BaseFragment(), View.OnClickListener {
    // Starts with no data, and only a successful getVdoList response fills it, so the list stays
    // empty until then.
    private val vdoAdapter = VdoAdapter(null)
    private val examService =
        RetrofitUtil.INSTANCE.getService(ExamService::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_subject3, container, false);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView runs before initData so the adapter is already attached to lstVdo when a
        // response arrives.
        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        lstVdo.layoutManager = LinearLayoutManager(context)
        lstVdo.isNestedScrollingEnabled = false
        lstVdo.isFocusableInTouchMode = false
        lstVdo.adapter = vdoAdapter
    }

    private fun initData() {
        getVdoList()
    }

    private fun initEvent() {
        ivAdo.setOnClickListener(this)
        vdoAdapter.setOnItemClickListener { adapter, view, position ->
            var data = vdoAdapter.getItem(position)
            var bundle = Bundle()
            // The whole item is passed to the detail screen as a JSON string under "extra_vdo".
            bundle.putString("extra_vdo", GsonUtils.toJson(data))
            ActivityUtils.startActivity(bundle, VdoDetailActivity::class.java)
        }
    }

    private fun getVdoList() {
        examService.getVdoList().enqueue(object : CommonCallback<List<Ado>>() {

            override fun onRespSuccess(data: CommonResp<List<Ado>>) {
                super.onRespSuccess(data)
                // Each success replaces the whole list rather than appending to it.
                vdoAdapter.setNewInstance(data.data.toMutableList())
            }
        })
    }

    override fun onClick(v: View?) {
        // Matches the clicked view by reference, so only ivAdo reacts here; list items go through
        // the adapter's own listener.
        when (v) {
            ivAdo -> {
                ActivityUtils.startActivity(AdoExamActivity::class.java)
            }
        }
    }
}
