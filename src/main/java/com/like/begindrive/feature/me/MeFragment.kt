/*
 * Builds the profile screen from two operation lists, a three-column grid and a vertical list,
 * both filled with fixed Operation entries. The id of each entry decides in onItemClick whether a
 * tap opens a screen, shows a dialog, runs the question-bank updater or opens the
 * ad-personalization picker. On every resume the fragment refetches the cached user and redraws
 * the name, coin balance and VIP badge. An "onUserInfoRefresh" event does the same redraw without
 * a fetch. EventBus registration spans onCreateView to onDestroyView, so events reach the fragment
 * only while its view exists.
 */
package com.like.begindrive.feature.me

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.IntentUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.like.begindrive.R
import com.like.begindrive.base.BaseFragment
import com.like.begindrive.core.CommonEvent
import com.like.begindrive.core.ConfirmDlgFragment
import com.like.begindrive.core.Picker
import com.like.begindrive.core.PickerOption
import com.like.begindrive.core.Updater
import com.like.begindrive.feature.account.AccountManageActivity
import com.like.begindrive.feature.ad.AdHelper
import com.like.begindrive.feature.auth.LoginActivity
import com.like.begindrive.feature.coach.MyCoachActivity
import com.like.begindrive.feature.order.OrderListActivity
import com.like.begindrive.feature.settlement.SettlementListActivity
import com.like.begindrive.feature.switchbank.SwitchBankDlgFragment
import com.like.begindrive.feature.sync.DataSyncActivity
import com.like.begindrive.feature.vip.VipActivity
import com.like.begindrive.feature.wallet.WalletActivity
import com.like.begindrive.feature.web.WebActivity
import com.like.begindrive.retrofit.CommonCallback
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.resp.auth.UserInfo
import com.like.begindrive.retrofit.service.CommonService
import com.like.begindrive.retrofit.service.UserService
import com.like.begindrive.storage.sp.PropertiesHandler
import com.like.begindrive.storage.sp.UserHandler
import kotlinx.android.synthetic.main.fragment_me.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MeFragment : BaseFragment(), OnItemClickListener, View.OnClickListener {
    /**
     * Both adapters start empty and initData fills them. The grid holds ids 0 to 2 and the list
     * holds ids 3 to 11. onItemClick dispatches on these ids, not on positions.
     */
    private val quickOperationAdapter = OperationAdapter(R.layout.item_quick_operation, null)
    private val listOperationAdapter = OperationAdapter(R.layout.item_list_operation, null)
    /**
     * Each dialog is created once per fragment instance and reused every time it is shown.
     */
    private val switchBankDlg = SwitchBankDlgFragment()
    private val commonService = RetrofitUtil.INSTANCE.getService(CommonService::class.java)
    private val feedbackDlg = FeedbackDlgFragment()
    private val confirmDlg = ConfirmDlgFragment()
    private val userService = RetrofitUtil.INSTANCE.getService(UserService::class.java)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Needed for onGetEvent to receive onUserInfoRefresh; unregistered in onDestroyView.
        EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.fragment_me, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        initEvent()
    }

    fun initStatusBar() {
        if (activity != null) {
            BarUtils.setStatusBarColor(requireActivity(), ColorUtils.string2Int("#0f85ff"))
            BarUtils.setStatusBarLightMode(requireActivity(), true)
            BarUtils.addMarginTopEqualStatusBarHeight(clTop)
        }
    }

    private fun initView() {
        initStatusBar()
        // Three columns fit the three quick entries on one row.
        lstQuick.layoutManager = GridLayoutManager(context, 3)
        lstQuick.adapter = quickOperationAdapter
        lstListOperation.layoutManager = LinearLayoutManager(context)
        lstListOperation.adapter = listOperationAdapter
    }

    private fun initData() {
        quickOperationAdapter.setNewInstance(mutableListOf(Operation(0, "保障", R.drawable.ic_me_guarantee), Operation(1, "钱包", R.drawable.ic_me_wallet), Operation(2, "订单", R.drawable.ic_me_order)))
        // setNewInstance replaces the adapter's data with this list. Rows appear in list order, so
        // 11 shows before 10 and 9 even though its id is higher.
        listOperationAdapter.setNewInstance(mutableListOf(
                Operation(3, "切换题库", R.drawable.ic_me_switch),
                Operation(4, "题库更新", R.drawable.ic_subject_update),
                Operation(5, "数据同步", R.drawable.ic_data_sync),
                Operation(6, "个人资料", R.drawable.ic_personal_info),
                Operation(7, "我的教练", R.drawable.ic_me_coach),
                Operation(8, "隐私条款", R.drawable.ic_me_privacy),
                Operation(11, "定向推送设置", R.drawable.ic_me_privacy),
                Operation(10, "意见反馈", R.drawable.ic_me_feedback),
                Operation(9, "分享", R.drawable.ic_me_share)
        ))
    }

    private fun initEvent() {
        quickOperationAdapter.setOnItemClickListener(this)
        listOperationAdapter.setOnItemClickListener(this)
        tvLogout.setOnClickListener(this)
        tvClear.setOnClickListener(this)
        // Both handlers are attached here, before onClick ever shows the dialog, so they are in
        // place on its first display.
        confirmDlg.setCancel("再想想") { confirmDlg.dismissAllowingStateLoss() }
        confirmDlg.setConfirm("确定") {
            // The request is only enqueued. Local user data is cleared and the login screen opens
            // without waiting for the reply.
            userService.updateInfoLogOut(UserHandler.INSTANCE.getUserId())
                    .enqueue(object : CommonCallback<UserInfo>() {
                        override fun onRespSuccess(data: CommonResp<UserInfo>) {
                            super.onRespSuccess(data)
                        }

                        override fun onComplete() {
                            // 调用退出接口不处理结果，直接登出用户
                        }
                    })
            UserHandler.INSTANCE.clear()
            // Finishing every activity before starting LoginActivity leaves login as the only
            // screen on the stack.
            ActivityUtils.finishAllActivities()
            ActivityUtils.startActivity(LoginActivity::class.java)
            confirmDlg.dismissAllowingStateLoss()
        }
        confirmDlg.setTitle("提示")
        confirmDlg.setContent("注销以后，用户数据都会被清除")
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val operation = adapter.getItem(position) as Operation
        // Only ids 1 and 6 need a cached user. Every other entry works while logged out.
        if ((operation.id == 1 || operation.id == 6) && UserHandler.INSTANCE.getUserInfo() == null) {
            m.modal.showToast("请先登录")
            ActivityUtils.startActivity(LoginActivity::class.java)
            return
        }
        when (operation.id) {
            0 -> {
                // Id 0 branches on VIP-plus status: members go to the settlement list, everyone
                // else goes to the VIP screen.
                if (UserHandler.INSTANCE.isVipPlus()) {
                    // 跳转到线下结算单的列表
                    ActivityUtils.startActivity(SettlementListActivity::class.java)
                } else {
                    ActivityUtils.startActivity(VipActivity::class.java)
                }
            }
            // 车币钱包
            1 -> ActivityUtils.startActivity(WalletActivity::class.java)
            // 订单
            2 -> ActivityUtils.startActivity(OrderListActivity::class.java)
            3 -> switchBankDlg.show(childFragmentManager, "switch")
            4 -> {
                // A new Updater is built on each tap, from the question DAO, the user-record DAOs
                // and childFragmentManager.
                val updater = Updater(requireContext(), commonService, m.getQuestionDaoSession().examQuestionDao,
                        m.getDefaultDaoSession().questionExtraDao,
                        m.getDefaultDaoSession().wrongRecordDao, m.getDefaultDaoSession().questionCollectDao,
                        m.getDefaultDaoSession().answerRecordDao, childFragmentManager)
                updater.checkUpdate(true, false)
            }
            5 -> ActivityUtils.startActivity(DataSyncActivity::class.java)
            // 个人资料
            6 -> ActivityUtils.startActivity(AccountManageActivity::class.java)
            7 -> ActivityUtils.startActivity(MyCoachActivity::class.java)
            // 隐私条款
            8 -> {
                val bundle = Bundle()
                bundle.putString("extra_title", "隐私条款")
                bundle.putString("extra_url", "http://api.drivingapp.example/singlePage/ystk")
                ActivityUtils.startActivity(bundle, WebActivity::class.java)
            }
            9 -> startActivity(IntentUtils.getShareTextIntent("http://api.drivingapp.example/static/download/comdf.jsp"))
            // 意见反馈
            10 -> feedbackDlg.show(childFragmentManager, "feedback_dlg")
            // 定向推送设置
            11 -> {
                // The flag is read once when the picker opens, and the callback compares against
                // that captured value.
                val limitPersonalAds = PropertiesHandler.INSTANCE.getValue("limit_personal_ads", false)
                val wheel = Picker.INSTANCE.showOptionsPicker(requireContext(), mutableListOf(PickerOption(1, "开启"), PickerOption(2, "关闭")), false) { options1, option2, options3, v ->
                    if (options1 == 0 && limitPersonalAds || options1 == 1 && !limitPersonalAds) {
                        PropertiesHandler.INSTANCE.setValue("limit_personal_ads", options1 != 0)
                        if (options1 != 0) {
                            AdHelper.INSTANCE.closeInit()
                        }
                        // This is posted only when the setting actually changed, so subscribers
                        // get notified once for each real change.
                        EventBus.getDefault().post(CommonEvent("ad_status_change") {})
                    }
                }
                // Preselects "关闭" when limiting is already on.
                if (limitPersonalAds) {
                    wheel.setSelectOptions(1)
                }
            }
        }
    }

    private fun setupView() {
        // With no cached user the views keep whatever text they already show.
        val userInfo = UserHandler.INSTANCE.getUserInfo() ?: return
        tvCoin.text = userInfo.money.toString()
        tvName.text = userInfo.username
        // INVISIBLE, unlike GONE, keeps the badge's space, so the surrounding layout does not
        // shift when VIP status changes.
        if (UserHandler.INSTANCE.isVip(-1)) {
            ivVip.visibility = View.VISIBLE
        } else {
            ivVip.visibility = View.INVISIBLE
        }
    }

    private fun getUserInfo() {
        // Nothing to refetch while no user is cached.
        val userInfo = UserHandler.INSTANCE.getUserInfo() ?: return
        // The id comes from the cached user, so this refetches the same account that is already
        // stored.
        userService.getUserInfo(userInfo.id).enqueue(object : CommonCallback<UserInfo>() {
            override fun onRespSuccess(data: CommonResp<UserInfo>) {
                super.onRespSuccess(data)
                // The response is cached first because setupView reads from UserHandler, not from
                // the response.
                UserHandler.INSTANCE.setUserInfo(data.data)
                // The view is gone when the user left the screen before the reply came back.
                if (view != null) {
                    setupView()
                }
            }
        })
    }

    override fun onClick(v: View?) {
        when (v) {
            tvLogout -> {
                // Logout clears both user and properties storage. The confirm-dialog path clears
                // only user data, after sending its request.
                UserHandler.INSTANCE.clear()
                PropertiesHandler.INSTANCE.clear()
                ActivityUtils.finishAllActivities()
                ActivityUtils.startActivity(LoginActivity::class.java)
            }
            // tvClear only opens the dialog. The clearing itself runs in the confirm handler set
            // in initEvent.
            tvClear -> confirmDlg.show(childFragmentManager, "confirm_dlg")
            else -> {}
        }
    }

    override fun onResume() {
        super.onResume()
        // Refetching on every resume picks up changes made on other screens, such as account
        // management, once the user returns.
        getUserInfo()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This pairs with the register in onCreateView. EventBus throws if an already-registered
        // subscriber registers again, which would happen when the view is recreated.
        EventBus.getDefault().unregister(this)
    }

    /**
     * With the default thread mode, the handler runs on the posting thread, and setupView touches
     * views.
     */
    @Subscribe
    fun onGetEvent(event: CommonEvent) {
        // Only "onUserInfoRefresh" is handled, and it redraws from the cache without a network
        // call. Every other event name is ignored.
        when (event.eventName) {
            "onUserInfoRefresh" -> setupView()
            else -> {}
        }
    }
}
