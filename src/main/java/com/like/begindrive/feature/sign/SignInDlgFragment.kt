/*
 * A dialog with a single check-in button that sends the stored user id to the server and shows the
 * text returned in the response. A loading dialog covers the request, and the dialog closes itself
 * only after a successful response.
 */
package com.like.begindrive.feature.sign

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.like.begindrive.R
import com.like.begindrive.base.BaseDialogFragment
import com.like.begindrive.core.ModalUtils
import com.like.begindrive.retrofit.CommonCallback
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.service.UserService
import com.like.begindrive.storage.sp.UserHandler
import kotlinx.android.synthetic.main.dlg_sign_in.*

/**
 * 今日打卡弹框：打卡后提示服务器返回的结果
 */
class SignInDlgFragment : BaseDialogFragment(), View.OnClickListener {
    private val userService = RetrofitUtil.INSTANCE.getService(UserService::class.java)

    override fun onSetPosition() {
        super.onSetPosition()
        setPosition(0.75f, -2f, -100)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dlg_sign_in, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btnSignIn.setOnClickListener(this)
    }

    private fun signIn() {
        // The loader uses childFragmentManager because this screen is itself a fragment, not an
        // activity.
        ModalUtils.INSTANCE.showLoading(childFragmentManager)
        userService.signIn(UserHandler.INSTANCE.getUserId())
            .enqueue(object : CommonCallback<String>() {
                override fun onRespSuccess(data: CommonResp<String>) {
                    super.onRespSuccess(data)
                    ModalUtils.INSTANCE.showToast(data.data)
                    // Allowing state loss avoids an exception when the response arrives after the
                    // host has saved its state.
                    dismissAllowingStateLoss()
                }

                override fun onComplete() {
                    super.onComplete()
                    ModalUtils.INSTANCE.hideLoading()
                }
            })
    }

    // Only btnSignIn is registered, so no other view reaches this method.
    override fun onClick(v: View) {
        when (v) {
            btnSignIn -> signIn()
        }
    }
}
