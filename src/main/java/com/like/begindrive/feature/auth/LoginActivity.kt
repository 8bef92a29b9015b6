/*
 * Logs a user in with phone number and password, then replaces the whole activity stack with the
 * main screen. Clicking the login button runs validate, which stops at the first empty field with
 * a toast. It then sends the request with a loading dialog shown until the call completes. The
 * register link opens RegActivity.
 */
package com.like.begindrive.feature.auth

import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.StringUtils
import com.like.begindrive.MainActivity
import com.like.begindrive.R
import com.like.begindrive.base.BaseActivity
import com.like.begindrive.core.ModalUtils
import com.like.begindrive.retrofit.CommonCallback
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.resp.auth.UserInfo
import com.like.begindrive.retrofit.service.AuthService
import com.like.begindrive.storage.sp.UserHandler
import java.util.Locale
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity(), View.OnClickListener {

    private val authService: AuthService = RetrofitUtil.INSTANCE.getService(AuthService::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        initView()
        initEvent()
    }

    private fun initView() {
        BarUtils.setStatusBarLightMode(this, true)
        toolbar.setTitle("登录")
    }

    private fun initEvent() {
        btnLogin.setOnClickListener(this)
        tvReg.setOnClickListener(this)
    }

    private fun validate(): Boolean {
        if (StringUtils.isEmpty(etPhone.text)) {
            ModalUtils.INSTANCE.showToast("请输入手机号")
            return false
        }
        if (StringUtils.isEmpty(etPwd.text)) {
            ModalUtils.INSTANCE.showToast("请输入密码")
            return false
        }
        return true
    }

    /**
     * 用户登录，密码与注册时一样以小写 md5 发送
     */
    private fun login() {
        if (!validate()) {
            return
        }
        m.modal.showLoading(supportFragmentManager)
        // Only the digest is sent, and the lowercase step fixes its hex letter case whatever case
        // the helper returns.
        authService.login(etPhone.text.toString(),
                EncryptUtils.encryptMD5ToString(etPwd.text.toString()).toLowerCase(Locale.getDefault()))
                .enqueue(object : CommonCallback<UserInfo>() {
                    override fun onRespSuccess(data: CommonResp<UserInfo>) {
                        super.onRespSuccess(data)
                        // User info is stored before the stack is cleared and MainActivity starts,
                        // so it is in place when the new screen opens. Finishing every activity
                        // first means Back from the main screen does not return here.
                        UserHandler.INSTANCE.setUserInfo(data.data)
                        ActivityUtils.finishAllActivities()
                        ActivityUtils.startActivity(MainActivity::class.java)
                    }

                    override fun onComplete() {
                        super.onComplete()
                        m.modal.hideLoading()
                    }
                })
    }

    // Views are matched by identity; a click on any other view does nothing.
    override fun onClick(v: View) {
        when (v) {
            btnLogin -> login()
            tvReg -> ActivityUtils.startActivity(RegActivity::class.java)
        }
    }
}
