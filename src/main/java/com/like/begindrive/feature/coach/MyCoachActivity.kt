/*
 * Shows the signed-in user's coach, or a search form for binding one when none is bound, both in
 * the same fragment container. onCreate registers with EventBus and onDestroy unregisters. The
 * stored user decides the first screen: a coachId that is neither empty nor "0" triggers a lookup
 * whose result fills the coach list fragment, and otherwise the search fragment is shown. A
 * "bindCoach" event from the search fragment then swaps the container to the coach list with the
 * newly bound coach.
 */
package com.like.begindrive.feature.coach

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.StringUtils
import com.like.begindrive.R
import com.like.begindrive.core.CommonEvent
import com.like.begindrive.retrofit.CommonCallback
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.resp.auth.UserInfo
import com.like.begindrive.retrofit.resp.user.Coach
import com.like.begindrive.retrofit.service.UserService
import com.like.begindrive.storage.sp.UserHandler
import kotlinx.android.synthetic.main.activity_my_coach.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MyCoachActivity : AppCompatActivity() {

    private val userService: UserService = RetrofitUtil.INSTANCE.getService(UserService::class.java)
    private var userInfo: UserInfo? = null
    private val searchCoachFragment = SearchCoachFragment()
    private val coachListFragment = CoachListFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_coach)
        EventBus.getDefault().register(this)
        initView()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun initView() {
        BarUtils.setStatusBarLightMode(this, true)
        toolbar.setTitle("我的教练")
        toolbar.setLeftAsBack(this)
    }

    private fun initData() {
        userInfo = UserHandler.INSTANCE.getUserInfo()
        setupView()
    }

    private fun setupView() {
        // With no stored user neither fragment is added, so the container stays empty.
        if (userInfo == null) {
            return
        }
        // A coachId of "0" is handled the same way as an empty one and leads to the search form.
        if (!StringUtils.isEmpty(userInfo!!.coachId) && userInfo!!.coachId != "0") {
            getCoachById(userInfo!!.coachId)
        } else {
            FragmentUtils.replace(supportFragmentManager, searchCoachFragment, R.id.fragmentContainer)
        }
    }

    private fun getCoachById(coachId: String) {
        userService.searchCoachById(coachId)
            .enqueue(object : CommonCallback<Coach>() {
                override fun onRespSuccess(data: CommonResp<Coach>) {
                    super.onRespSuccess(data)
                    // The coach is handed over before the replace, and CoachListFragment keeps it
                    // until its view exists.
                    coachListFragment.setCoach(data.data)
                    FragmentUtils.replace(
                        supportFragmentManager,
                        coachListFragment,
                        R.id.fragmentContainer
                    )
                }

                override fun onComplete() {
                    super.onComplete()
                }

            })
    }

    // 订阅事件
    @Subscribe
    fun onGetEvent(event: CommonEvent) {
        when (event.eventName) {
            "bindCoach" -> {
                // The cast throws if a bindCoach event carries anything other than a Coach.
                val coach = event.data as Coach
                coachListFragment.setCoach(coach)
                FragmentUtils.replace(supportFragmentManager, coachListFragment, R.id.fragmentContainer)
            }
        }
    }

}
