/*
 * Shows the assistant list from StoreService in a RecyclerView, and opens a shared
 * ConcatAssistantDlgFragment when a row's btnConcat is tapped. onCreate runs initView, initData
 * and initEvent in that order. The adapter is attached while empty, and the request fills it when
 * the response arrives; the click listener is added after the request has been sent.
 */
package com.like.begindrive.feature.usedcar.assistant

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.like.begindrive.R
import com.like.begindrive.base.BaseActivity
import com.like.begindrive.retrofit.CommonCallback
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.resp.store.Assistant
import com.like.begindrive.retrofit.service.StoreService
import com.like.begindrive.widget.toolbar.Toolbar
import retrofit2.Call

class AssistantListActivity : BaseActivity() {
    private val storeService = RetrofitUtil.INSTANCE.getService(StoreService::class.java)
    private val assistantAdapter = AssistantAdapter(null)
    /**
     * One dialog instance serves every row, and each click sets its assistant id before showing
     * it.
     */
    private val concatAssistantDlg = ConcatAssistantDlgFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assistant_list)
        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<Toolbar>(R.id.toolbar).setTitle("勘车员")
        findViewById<Toolbar>(R.id.toolbar).setLeftAsBack(this)
        findViewById<RecyclerView>(R.id.lstAssistant).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.lstAssistant).adapter = assistantAdapter
    }

    private fun initData() {
        getAssistantList()
    }

    private fun initEvent() {
        // The adapter delivers child clicks only for ids registered here, so btnConcat must be
        // added before the listener below can receive its taps.
        this.assistantAdapter.addChildClickViewIds(R.id.btnConcat)
        this.assistantAdapter.setOnItemChildClickListener { _, view, position ->
            val assistant = this.assistantAdapter.getItem(position)
            when(view.id) {
              R.id.btnConcat -> {
                  concatAssistantDlg.setAssistantId(assistant.id)
                  concatAssistantDlg.show(supportFragmentManager, "concat_assistant_dlg")
              }
            }
        }
    }

    private fun getAssistantList() {
        this.storeService.getAssistantList("").enqueue(object : CommonCallback<List<Assistant>>() {
            override fun onRespSuccess(data: CommonResp<List<Assistant>>) {
                super.onRespSuccess(data)
                // toMutableList copies the response list because the adapter needs a MutableList.
                // A null data field passes null, which setNewInstance treats as an empty list.
                assistantAdapter.setNewInstance(data.data?.toMutableList())
            }

            override fun onRespFailure(data: CommonResp<List<Assistant>>) {
                super.onRespFailure(data)
            }

            override fun onFailure(call: Call<CommonResp<List<Assistant>>>, t: Throwable) {
                super.onFailure(call, t)
            }
        })
    }
}
