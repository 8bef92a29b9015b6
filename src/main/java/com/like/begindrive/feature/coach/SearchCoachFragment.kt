/*
 * Binds the signed-in user to a coach by number. A bind tap checks that a number was typed and
 * looks the coach up by that code. On a match it writes the coach's id into the stored user's
 * profile through an update request. When the update succeeds, the returned user is stored and a
 * "bindCoach" event carrying the coach is posted; MyCoachActivity handles that event.
 */
package com.like.begindrive.feature.coach

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.StringUtils
import com.like.begindrive.R
import com.like.begindrive.base.BaseFragment
import com.like.begindrive.core.CommonEvent
import com.like.begindrive.retrofit.CommonCallback
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.resp.auth.UserInfo
import com.like.begindrive.retrofit.resp.user.Coach
import com.like.begindrive.retrofit.service.UserService
import com.like.begindrive.storage.sp.UserHandler
import kotlinx.android.synthetic.main.fragment_search_coach.*
import org.greenrobot.eventbus.EventBus

class SearchCoachFragment : BaseFragment(), View.OnClickListener {

    private val userService: UserService = RetrofitUtil.INSTANCE.getService(UserService::class.java)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_search_coach, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        initEvent()
    }

    private fun initView() {
    }

    private fun initData() {
    }

    private fun initEvent() {
        btnBind.setOnClickListener(this)
    }

    private fun validate(): Boolean {
        if (StringUtils.isEmpty(etCoachNumber.text)) {
            m.modal.showToast("请输入教练编号")
            return false
        }
        return true
    }

    private fun bindCoach() {
        if (!validate()) {
            return
        }
        searchCoachByCode()
    }

    private fun searchCoachByCode() {
        // hideLoading follows only for a missing coach, a failed lookup or in the update's
        // callbacks, so on a match the loading stays up across the second request.
        m.modal.showLoading(childFragmentManager)
        userService.searchCoachByCode(etCoachNumber.text.toString()).enqueue(object: CommonCallback<Coach>(){
            override fun onRespSuccess(data: CommonResp<Coach>) {
                super.onRespSuccess(data)
                // A successful reply with no data is treated as no coach having that number.
                if (data.data == null) {
                    m.modal.showToast("教练不存在")
                    m.modal.hideLoading()
                } else {
                    updateUserInfo(data.data)
                }
            }

            override fun onRespFailure(data: CommonResp<Coach>) {
                super.onRespFailure(data)
                m.modal.hideLoading()
            }
        })
    }

    /**
     * Only coachId changes; address, idno, isBook, id and username are resent from the stored
     * user, which must exist or the force-unwrap throws.
     */
    private fun updateUserInfo(coach: Coach) {
        val userInfo = UserHandler.INSTANCE.getUserInfo()
        userService.updateUserInfo(
            userInfo!!.address,
            coach.id,
            userInfo.idno,
            userInfo.isBook,
            userInfo.id,
            userInfo.username).enqueue(object : CommonCallback<UserInfo>() {
            override fun onRespSuccess(data: CommonResp<UserInfo>) {
                super.onRespSuccess(data)
                UserHandler.INSTANCE.setUserInfo(data.data)
                m.modal.showToast("绑定成功")
                // The event replaces this fragment and drops its loading dialog, so it is dismissed first.
                m.modal.hideLoading()
                // MyCoachActivity's subscriber reacts by replacing the container with the coach
                // list for this coach.
                EventBus.getDefault().post(CommonEvent("bindCoach", coach))
            }
            override fun onComplete() {
                super.onComplete()
                m.modal.hideLoading()
            }
        })
    }

    override fun onClick(v: View) {
        when (v) {
            btnBind -> bindCoach()
        }
    }

}
