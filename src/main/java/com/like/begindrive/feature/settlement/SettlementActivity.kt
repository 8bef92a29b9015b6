/*
 * Collects a claim form and submits it together with the stored car type, the user id and the
 * course passed in the starting intent. validate checks the fields and stops at the first bad one
 * with a toast. On success the activity shows a toast, posts an onSettlementSubmit event carrying
 * the course, and closes.
 */
package com.like.begindrive.feature.settlement

import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.StringUtils
import com.like.begindrive.R
import com.like.begindrive.base.BaseActivity
import com.like.begindrive.core.CommonEvent
import com.like.begindrive.retrofit.CommonCallback
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.service.UserService
import com.like.begindrive.storage.sp.CarTypeHandler
import com.like.begindrive.storage.sp.UserHandler
import kotlinx.android.synthetic.main.activity_settlement.*
import org.greenrobot.eventbus.EventBus

/**
 * 申请理赔界面
 */
class SettlementActivity : BaseActivity(), View.OnClickListener {
    private val userService = RetrofitUtil.INSTANCE.getService(UserService::class.java)
    /**
     * Filled from EXTRA_COURSE in initData. It stays empty when the extra is missing, and that
     * empty value is still sent and posted.
     */
    private var course = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settlement)
        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        BarUtils.setStatusBarLightMode(this, true)
        toolbar.setTitle("申请理赔")
        toolbar.setLeftAsBack(this)
    }

    private fun initData() {
        course = intent.getStringExtra(EXTRA_COURSE) ?: ""
    }

    private fun initEvent() {
        btnSubmit.setOnClickListener(this)
    }

    /**
     * Checks run in form order, so when several fields are empty only the first one's message
     * appears.
     */
    private fun validate(): Boolean {
        if (StringUtils.isEmpty(etName.text)) {
            m.modal.showToast("请输入姓名")
            return false
        }
        // Beyond being non-empty, the ID number must match the 18-character ID card pattern; a
        // 15-character number is rejected.
        if (!RegexUtils.isIDCard18(etId.text)) {
            m.modal.showToast("身份证格式错误")
            return false
        }
        if (StringUtils.isEmpty(etPhone.text)) {
            m.modal.showToast("请输入手机号")
            return false
        }
        if (StringUtils.isEmpty(etCity.text)) {
            m.modal.showToast("请输入城市")
            return false
        }
        if (StringUtils.isEmpty(etAliAccount.text)) {
            m.modal.showToast("请输入支付宝账号")
            return false
        }
        if (StringUtils.isEmpty(etPwd.text)) {
            m.modal.showToast("请输入密码")
            return false
        }
        return true
    }

    private fun submit() {
        if (!validate()) {
            return
        }
        m.modal.showLoading(supportFragmentManager)
        // The arguments are positional and mostly strings, so their order must follow the
        // UserService declaration exactly. Swapping two would still compile but send wrong values.
        userService.submitSettlement(etAliAccount.text.toString(), CarTypeHandler.INSTANCE.getCarType(),
                etCity.text.toString(), course, etId.text.toString(), etPhone.text.toString(),
                etPwd.text.toString(), UserHandler.INSTANCE.getUserId(), etName.text.toString())
                .enqueue(object : CommonCallback<String>() {
                    override fun onRespSuccess(data: CommonResp<String>) {
                        super.onRespSuccess(data)
                        m.modal.showToast("提交成功")
                        // SettlementListActivity reloads its list on this event.
                        EventBus.getDefault().post(CommonEvent("onSettlementSubmit", course))
                        finish()
                    }

                    override fun onComplete() {
                        super.onComplete()
                        m.modal.hideLoading()
                    }
                })
    }

    override fun onClick(v: View) {
        if (v == btnSubmit) {
            submit()
        }
    }

    /**
     * Key for the course string. A starter must put it as a String extra, because initData reads
     * it with getStringExtra.
     */
    companion object {
        const val EXTRA_COURSE = "extra_course"
    }
}
