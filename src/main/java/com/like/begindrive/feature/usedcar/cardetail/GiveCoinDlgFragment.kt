/*
 * Dialog that lets the user give coins to a shop. The host sets the shop id with setBusinessId,
 * and a tap on btnGive sends the typed amount together with the current user id to
 * StoreService.giveCoin. While the request runs, a loading indicator is shown through the dialog's
 * child fragment manager and hidden in onComplete; on success a toast appears and the dialog
 * closes.
 */
package com.like.begindrive.feature.usedcar.cardetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.StringUtils
import com.like.begindrive.R
import com.like.begindrive.base.BaseDialogFragment
import com.like.begindrive.core.ModalUtils
import com.like.begindrive.retrofit.CommonCallback
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.service.StoreService
import com.like.begindrive.storage.sp.UserHandler
import kotlinx.android.synthetic.main.dlg_give_coin.*

class GiveCoinDlgFragment : BaseDialogFragment(), View.OnClickListener {
    private val storeService = RetrofitUtil.INSTANCE.getService(StoreService::class.java)
    // Stays 0 until setBusinessId is called; the activity calls it in its detail callback and
    // reuses the same dialog, so the id carries over to every later show.
    private var businessId = 0

    override fun onSetPosition() {
        super.onSetPosition()
        setPosition(0.75f, ViewGroup.LayoutParams.WRAP_CONTENT.toFloat(), -100)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dlg_give_coin, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        initEvent()
    }

    private fun initView() {}
    private fun initData() {}
    private fun initEvent() {
        btnGive.setOnClickListener(this)
    }

    fun setBusinessId(businessId: Int) {
        this.businessId = businessId
    }

    private fun giveCoin() {
        // An empty amount sends nothing; any other text goes to the server exactly as typed.
        if (StringUtils.isEmpty(etNum.text)) {
            return
        }

        ModalUtils.INSTANCE.showLoading(childFragmentManager)
        storeService.giveCoin(businessId, etNum.text.toString(), UserHandler.INSTANCE.getUserId())
            .enqueue(object : CommonCallback<Any>() {
                override fun onRespSuccess(data: CommonResp<Any>) {
                    super.onRespSuccess(data)
                    ModalUtils.INSTANCE.showToast("赠送成功")
                    // dismissAllowingStateLoss lets the dialog close even if the response arrives
                    // after its state has been saved, where a plain dismiss would throw.
                    dismissAllowingStateLoss()
                }

                override fun onComplete() {
                    super.onComplete()
                    ModalUtils.INSTANCE.hideLoading()
                }
            })
    }


    override fun onClick(v: View) {
        when (v) {
            btnGive -> giveCoin()
        }
    }

}
