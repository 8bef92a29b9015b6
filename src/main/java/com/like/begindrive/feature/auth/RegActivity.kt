/*
 * Registers a new account by phone number, SMS code and password, then sends the user to the main
 * screen. A tap on the code label validates the phone and requests a code, and success disables
 * the label for a 60-second countdown. A tap on the register button validates every field, sends
 * the MD5 of the password and stores the returned user. It then pushes that user's isBook value
 * back through a profile update. Only after that second call succeeds are all activities finished
 * and MainActivity started, while the two protocol labels open the web screen with different
 * extras.
 */
package com.like.begindrive.feature.auth

import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.StringUtils
import com.like.begindrive.MainActivity
import com.like.begindrive.R
import com.like.begindrive.base.BaseActivity
import com.like.begindrive.core.ModalUtils
import com.like.begindrive.core.TimeCount
import com.like.begindrive.feature.web.WebActivity
import com.like.begindrive.retrofit.CommonCallback
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.resp.auth.UserInfo
import com.like.begindrive.retrofit.service.AuthService
import com.like.begindrive.retrofit.service.UserService
import com.like.begindrive.storage.sp.UserHandler
import java.util.Locale
import kotlinx.android.synthetic.main.activity_reg.*

class RegActivity : BaseActivity(), View.OnClickListener {

    // Holds the resend countdown created when a code request succeeds; it stays null until then,
    // which onDestroy allows for.
    private var timeCount: TimeCount? = null
    private val authService: AuthService = RetrofitUtil.INSTANCE.getService(AuthService::class.java)
    private val userService: UserService = RetrofitUtil.INSTANCE.getService(UserService::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reg)
        initView()
        initData()
        initEvent()

    }

    private fun initData() {
    }

    /**
     * 初始化界面
     */
    private fun initView() {
        BarUtils.setStatusBarLightMode(this, true)
        toolbar.setTitle("注册")
        toolbar.setLeftAsBack(this)
    }

    private fun initEvent() {
        btnReg.setOnClickListener(this)
        tvSendCode.setOnClickListener(this)
        tvProtocol.setOnClickListener(this)
        tvUserProtocol.setOnClickListener(this)
    }

    // Emptiness is checked before format so an empty field gets its own message; this check runs
    // before sending a code and again as the first step of full validation.
    private fun validatePhone(): Boolean {
        if (StringUtils.isEmpty(etPhone.text)) {
            ModalUtils.INSTANCE.showToast("请输入手机号")
            return false
        }
        if (!RegexUtils.isMobileSimple(etPhone.text)) {
            ModalUtils.INSTANCE.showToast("手机号格式错误")
            return false
        }
        return true
    }

    // Checks run in order and stop at the first failure, so one tap shows at most one message, and
    // the agreement checkbox is checked last.
    private fun validate(): Boolean {
        if (!validatePhone()) {
            return false
        }
        if (StringUtils.isEmpty(etVerCode.text)) {
            ModalUtils.INSTANCE.showToast("请输入验证码")
            return false
        }
        if (StringUtils.isEmpty(etPwd.text)) {
            ModalUtils.INSTANCE.showToast("请输入密码")
            return false
        }
        if (!agreeCb.isChecked) {
            ModalUtils.INSTANCE.showToast("请勾选注册表示已阅并同意")
            return false
        }
        return true
    }

    /**
     * 发送验证码，60s后可重发
     */
    private fun sendCode() {
        if (!validatePhone()) {
            return
        }
        authService.sendVerCode(etPhone.text.toString(), 1).enqueue(object : CommonCallback<Map<String, String>>() {
            override fun onRespSuccess(data: CommonResp<Map<String, String>>) {
                super.onRespSuccess(data)
                // The label is disabled only once the server accepts the request, so a failed
                // request leaves it tappable.
                tvSendCode.isEnabled = false
                timeCount = TimeCount(60000, 1000, object : TimeCount.TimeListener {
                    override fun onTick(millisUntilFinished: Long, timeCount: TimeCount) {
                        // Integer division drops the fraction, so with 59,400 ms left the label
                        // shows 59.
                        tvSendCode.text = "${millisUntilFinished /1000}后重发"
                    }

                    override fun onFinish(timeCount: TimeCount) {
                        // Re-enables the label and restores its text so another code can be
                        // requested.
                        tvSendCode.isEnabled = true
                        tvSendCode.text = "获取验证码"
                    }
                })
                timeCount!!.start()
            }
        })
    }

    /**
     * 用户注册
     */
    private fun reg() {
        if (!validate()) {
            return
        }
        // The password is sent as a lowercase hex MD5 digest rather than as typed, the platform
        // argument is the fixed string "android", and phone and code go as entered.
        authService.reg(DeviceUtils.getUniqueDeviceId(),
                "android",
                EncryptUtils.encryptMD5ToString(etPwd.text.toString()).toLowerCase(Locale.getDefault()),
                etVerCode.text.toString(),
                etPhone.text.toString()).enqueue(object : CommonCallback<UserInfo>() {
            override fun onRespSuccess(data: CommonResp<UserInfo>) {
                super.onRespSuccess(data)
                ModalUtils.INSTANCE.showToast("注册成功")
                // This must be stored before saveIsBook runs, because that method reads the user
                // back from UserHandler and force-unwraps it.
                UserHandler.INSTANCE.setUserInfo(data.data)
                saveIsBook(data.data.isBook)
            }
        })
    }

    // Takes the stored profile, sets isBook on it and submits every field in one update; the
    // server's reply then replaces the stored user.
    private fun saveIsBook(isBook: Int) {
        val userInfo = UserHandler.INSTANCE.getUserInfo()
        userInfo!!.isBook = isBook
        userService.updateUserInfo(
                userInfo.address,
                userInfo.coachId,
                userInfo.idno,
                userInfo.isBook,
                userInfo.id,
                userInfo.username).enqueue(object : CommonCallback<UserInfo>() {
            override fun onRespSuccess(data: CommonResp<UserInfo>) {
                super.onRespSuccess(data)
                UserHandler.INSTANCE.setUserInfo(data.data)
                // All activities are finished before MainActivity starts, so the registration
                // screen is not left behind it.
                ActivityUtils.finishAllActivities()
                ActivityUtils.startActivity(MainActivity::class.java)
            }
        })
    }

    override fun onClick(v: View) {
        // Matches on view identity, so each view registered in initEvent maps to exactly one
        // branch.
        when (v) {
            tvSendCode -> sendCode()
            btnReg -> reg()
            tvProtocol -> {
                // The page address and title reach WebActivity as the extras extra_url and
                // extra_title.
                val bundle = Bundle()
                bundle.putString("extra_url", "http://api.school.example/singlePage/ystk")
                bundle.putString("extra_title", "隐私政策")
                ActivityUtils.startActivity(bundle, WebActivity::class.java)
            }
            tvUserProtocol -> {
                val bundle = Bundle()
                bundle.putString("extra_url", "http://api.school.example/singlePage/yhxynew")
                bundle.putString("extra_title", "用户协议")
                ActivityUtils.startActivity(bundle, WebActivity::class.java)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // timeCount is still null if no code request succeeded, in which case cancel is skipped.
        timeCount?.cancel()
    }

}
