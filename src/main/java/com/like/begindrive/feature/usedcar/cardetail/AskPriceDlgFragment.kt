/*
 * Shows a dialog that takes a contact phone number and submits a price request for one car of one
 * business. Callers set the ids with setData, and optionally the heading with setTitle, before
 * showing it. initView reads the title once, when the view is created, and the ids are read only
 * when the user confirms. Confirming checks that a phone is entered, sends business id, car id,
 * phone and user id, then toasts and dismisses the dialog on success.
 */
package com.like.begindrive.feature.usedcar.cardetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.StringUtils
import com.like.begindrive.R
import com.like.begindrive.base.BaseDialogFragment
import com.like.begindrive.core.ModalUtils
import com.like.begindrive.retrofit.CommonCallback
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.service.StoreService
import com.like.begindrive.storage.sp.UserHandler
import retrofit2.Call

class AskPriceDlgFragment : BaseDialogFragment(), View.OnClickListener {
    private val storeService = RetrofitUtil.INSTANCE.getService(StoreService::class.java)
    private var businessId = 0
    private var carId = 0
    /**
     * The default heading, replaced by setTitle only if that is called before the view exists.
     */
    private var title = "询底价"
    override fun onSetPosition() {
        super.onSetPosition()
        setPosition(0.75f, ViewGroup.LayoutParams.WRAP_CONTENT.toFloat(), -100)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dlg_ask_price, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initEvent()
    }

    private fun initView() {
        // An empty title keeps whatever text the layout defines.
        if(!StringUtils.isEmpty(title)){
            requireView().findViewById<TextView>(R.id.tvTitle).text =title
        }
    }

    private fun initEvent() {
        requireView().findViewById<Button>(R.id.btnConfirm).setOnClickListener(this)
    }

    /**
     * If this is never called, both ids are sent as 0.
     */
    fun setData(businessId: Int, carId: Int) {
        this.businessId = businessId
        this.carId = carId
    }
    fun setTitle(title:String){
        this.title =title
    }

    /**
     * Matches by view identity against the button looked up again by id.
     */
    override fun onClick(v: View) {
        when (v) {
            requireView().findViewById<Button>(R.id.btnConfirm) -> {
                askPrice()
            }
            else -> {

            }
        }
    }

    private fun validate(): Boolean {
        // Only emptiness is checked. Any non-empty text, even spaces, passes, and the format is
        // not validated.
        if (StringUtils.isEmpty(requireView().findViewById<EditText>(R.id.etPhone).text)) {
            ModalUtils.INSTANCE.showToast("请输入联系方式")
            return false
        }
        return true
    }

    private fun askPrice() {
        // When validation fails, no request is sent and the dialog stays open.
        if (!validate()) return
        storeService.askPrice(
            businessId,
            carId,
            requireView().findViewById<EditText>(R.id.etPhone).text.toString(),
            UserHandler.INSTANCE.getUserId()
        )
            .enqueue(object : CommonCallback<Any>() {
                override fun onRespSuccess(data: CommonResp<Any>) {
                    super.onRespSuccess(data)
                    ModalUtils.INSTANCE.showToast("提交成功")
                    // Allowing state loss avoids an exception if the response arrives after the
                    // host has saved its state.
                    this@AskPriceDlgFragment.dismissAllowingStateLoss()
                }

                // Only success dismisses the dialog, so after a failure it stays open for another
                // try.
                override fun onFailure(call: Call<CommonResp<Any>>, t: Throwable) {
                    super.onFailure(call, t)
                }

                override fun onComplete() {
                    super.onComplete()
                }
            })
    }
}
