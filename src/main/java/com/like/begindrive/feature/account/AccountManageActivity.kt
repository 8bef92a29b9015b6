/*
 * Screen for viewing and editing the logged-in user's name, ID number and address. On create it
 * requests the profile by the stored user's id. It keeps the result in userDetail and in
 * UserHandler, then fills the three fields. Tapping save validates the fields and sends them
 * together with coachId and isBook. On success it stores the returned profile and posts an
 * onUserInfoRefresh event carrying it on the default EventBus. Both requests call showLoading
 * first and hideLoading in onComplete.
 */
package com.like.begindrive.feature.account

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.StringUtils
import com.like.begindrive.R
import com.like.begindrive.base.BaseActivity
import com.like.begindrive.core.CommonEvent
import com.like.begindrive.retrofit.CommonCallback
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.resp.auth.UserInfo
import com.like.begindrive.retrofit.service.UserService
import com.like.begindrive.storage.sp.UserHandler
import com.like.begindrive.widget.toolbar.Toolbar
import org.greenrobot.eventbus.EventBus

class AccountManageActivity : BaseActivity(),View.OnClickListener {
    /**
     * Stays null until the first profile request succeeds. While it is null, setupView leaves the
     * fields untouched.
     */
    private var userDetail: UserInfo? = null
    /**
     * The service is created once for each activity instance and shared by the load and save
     * requests.
     */
    private val userService = RetrofitUtil.INSTANCE.getService(UserService::class.java)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView and initEvent, because both look up views in it.
        setContentView(R.layout.activity_account_manage)
        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<Toolbar>(R.id.toolbar).setTitle("个人资料")
        findViewById<Toolbar>(R.id.toolbar).setLeftAsBack(this)
    }

    private fun initData() {
        getUserInfo()
    }

    private fun initEvent() {
        findViewById<Button>(R.id.btnSave).setOnClickListener(this)
    }

    private fun setupView() {
        if (userDetail == null) {
            return
        }
        // The server values overwrite anything already typed into these fields. The !! calls are
        // covered by the null return above.
        findViewById<EditText>(R.id.etName).setText(userDetail!!.username)
        findViewById<EditText>(R.id.etId).setText(userDetail!!.idno)
        findViewById<EditText>(R.id.etAddress).setText(userDetail!!.address)
    }

    private fun getUserInfo() {
        m.modal.showLoading(supportFragmentManager)
        // MeFragment opens this screen only for a logged-in user.
        userService.getUserInfo(UserHandler.INSTANCE.getUserInfo()!!.id).enqueue(object : CommonCallback<UserInfo>() {
            override fun onRespSuccess(data: CommonResp<UserInfo>) {
                super.onRespSuccess(data)
                // The profile is stored in two places, userDetail and UserHandler, before the
                // fields are filled from it.
                userDetail = data.data
                UserHandler.INSTANCE.setUserInfo(data.data)
                setupView()
            }

            override fun onComplete() {
                super.onComplete()
                m.modal.hideLoading()
            }
        })
    }

    /**
     * Checks stop at the first failure and show one toast. Name and address are required. The ID
     * number is optional, but if it is filled it must pass the 18-character ID card check.
     */
    private fun validate():Boolean {
        if (StringUtils.isEmpty(findViewById<EditText>(R.id.etName).text)) {
            m.modal.showToast( "请输入姓名")
            return false
        }

        if (!StringUtils.isEmpty(findViewById<EditText>(R.id.etId).text) ) {
            if ( !RegexUtils.isIDCard18( findViewById<EditText>(R.id.etId).text)) {
                m.modal.showToast( "身份证格式错误")
                return false
            }
        }

        if (StringUtils.isEmpty(findViewById<EditText>(R.id.etAddress).text)) {
            m.modal.showToast( "请输入地址")
            return false
        }
        return true
    }
    private fun saveUserInfo() {
        if (!validate()) {
            return
        }
        m.modal.showLoading(supportFragmentManager)
        // coachId and isBook are sent back unchanged from the loaded profile, or from the stored
        // user when the profile has not loaded.
        val user = userDetail ?: UserHandler.INSTANCE.getUserInfo()!!
        // The positional arguments are address, coachId, ID number and isBook. userId and username
        // are passed by name. userId comes from UserHandler, not from user.
        userService.updateUserInfo(findViewById<EditText>(R.id.etAddress).text.toString(), user.coachId,findViewById<EditText>(R.id.etId).text.toString(),user.isBook,
            userId = UserHandler.INSTANCE.getUserId(),
            username = findViewById<EditText>(R.id.etName).text.toString()).enqueue(object : CommonCallback<UserInfo>() {
            override fun onRespSuccess(data: CommonResp<UserInfo>) {
                super.onRespSuccess(data)
                // The returned profile replaces both the stored user and userDetail, so a later
                // save sends its coachId and isBook. The form fields are not refilled.
                UserHandler.INSTANCE.setUserInfo(data.data)
                userDetail = data.data
                // The event is keyed by the string "onUserInfoRefresh" and carries the new profile
                // to any subscriber on the default bus.
                EventBus.getDefault().post(CommonEvent("onUserInfoRefresh",data.data))
                m.modal.showToast("保存成功")
            }

            override fun onComplete() {
                super.onComplete()
                m.modal.hideLoading()
            }
        })
    }

    override fun onClick(v: View?) {
        // Views are compared by identity. btnSave is the only view that has this activity set as
        // its click listener.
        if (v == findViewById<Button>(R.id.btnSave)) {

            saveUserInfo()
        }
    }


}
