/*
 * Runs the checkout screen. It reads the price, product type, vehicle type and identity details
 * from the launching intent, lets the user pick WeChat or Alipay and toggle points use, then asks
 * the order service for payment parameters. The server's msg string is either handed straight to
 * the Alipay SDK or parsed as a JSON map into a WeChat PayReq. Alipay reports its result back
 * inside this class, while WeChat success arrives as an EventBus CommonEvent, so the activity
 * stays registered with EventBus from onCreate until onDestroy. Either success path refreshes the
 * stored user info, opens the order list and closes this screen.
 */
package com.like.begindrive.feature.pay

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ThreadUtils
import com.google.gson.reflect.TypeToken
import com.like.begindrive.R
import com.like.begindrive.base.BaseActivity
import com.like.begindrive.core.CommonEvent
import com.like.begindrive.feature.auth.LoginActivity
import com.like.begindrive.feature.order.OrderListActivity
import com.like.begindrive.feature.pay.ali.PayResult
import com.like.begindrive.retrofit.CommonCallback
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.resp.auth.UserInfo
import com.like.begindrive.retrofit.resp.common.CommonData
import com.like.begindrive.retrofit.service.OrderService
import com.like.begindrive.retrofit.service.UserService
import com.like.begindrive.storage.sp.UserHandler
import com.like.begindrive.widget.OptionsGroupHelper
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.android.synthetic.main.activity_pay.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Acts as its own click listener for the pay button and the points row, and as the option
 * listener, so a change of payment choice updates currentPay.
 */
class PayActivity : BaseActivity(), OptionsGroupHelper.OptionListener, View.OnClickListener {
    private val userService = RetrofitUtil.INSTANCE.getService(UserService::class.java)
    private val orderService = RetrofitUtil.INSTANCE.getService(OrderService::class.java)
    private val groupHelper = OptionsGroupHelper()
    private val descAdapter = PayDescAdapter(null)
    private lateinit var wxApi: IWXAPI
    private var carType = "" //车辆类型(bus, car, truck, moto)
    private var money = ""
    private var desc = ""
    /**
     * Holds the payment code sent to the server and decides how its response is handled; it starts
     * as WeChat and changes only through onSelectedChange.
     */
    private var currentPay = PAY_WECHAT
    private var idNum = "" //身份证号
    private var name = "" //用户名
    private var type = 0 // (科1/科4/科1+科4=1/2/3)
    private var isUseIntegral = false // 是否使用积分

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Checked before setContentView and EventBus registration, so a logged-out user only gets
        // the toast and the login screen.
        if (UserHandler.INSTANCE.getUserInfo() == null) {
            m.modal.showToast("请先登录")
            ActivityUtils.startActivity(LoginActivity::class.java)
            finish()
            return
        }
        setContentView(R.layout.activity_pay)
        // Needed so onGetEvent receives the WeChat success event; it is undone in onDestroy.
        EventBus.getDefault().register(this)

        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        BarUtils.setStatusBarLightMode(this, true)
        toolbar.setTitle("支付")
        toolbar.setLeftAsBack(this)

        // 微信和支付宝
        groupHelper.setOptions(
            OptionsGroupHelper.OptionData(PAY_WECHAT, rlPayWechat, null),
            OptionsGroupHelper.OptionData(PAY_ALI, rlPayAli, null),
        )
        groupHelper.setListener(this)
        // Marks the initial currentPay option as selected in the UI.
        groupHelper.setCurrentOption(currentPay)
        val userInfo = UserHandler.INSTANCE.getUserInfo()
        // A balance under 50 hides the integral option.
        if (userInfo!!.money < 50) {
            llIntegral.visibility = View.GONE
        }

        // Shows the benefit cards in two columns.
        lstDesc.layoutManager = GridLayoutManager(this, 2)
        lstDesc.adapter = descAdapter
    }

    private fun initData() {
        wxApi = WXAPIFactory.createWXAPI(this, WX_APPID)
        // The API object must be created and registered before wxPay can call sendReq.
        wxApi.registerApp(WX_APPID)

        // A missing price shows as ￥0. Missing strings become empty, and a missing product type
        // becomes 0, which matches no label or product code below.
        money = intent.getStringExtra(EXTRA_MONEY) ?: "0"
        desc = intent.getStringExtra(EXTRA_DESC) ?: ""
        type = intent.getIntExtra(EXTRA_VIP_TYPE, 0)
        carType = intent.getStringExtra(EXTRA_CAR_TYPE) ?: ""
        if (intent.hasExtra(EXTRA_ID)) {
            idNum = intent.getStringExtra(EXTRA_ID) ?: ""
        }
        if (intent.hasExtra(EXTRA_ID)) {
            name = intent.getStringExtra(EXTRA_NAME) ?: ""
        }
        // The price string is shown as received and is not parsed or checked.
        tvPrice.text = "￥$money"
        val descList = mutableListOf(
            PayDesc(R.drawable.ic_pay_desc1, "驾起步精选题", "全新题库，精选500道试题轻松应对考试"),
            PayDesc(R.drawable.ic_pay_desc3, "放心考试", "解决开始压力，轻松应对"),
            PayDesc(R.drawable.ic_pay_desc2, "答题技巧", "系统归纳各种答题技巧，为您轻松解题"),
            PayDesc(R.drawable.ic_pay_desc4, "好友互赠", "好友之间可以相互赠送驾驶积分来购买线上产品以及服务"),
            PayDesc(R.drawable.ic_pay_desc6, "增值驾驶积分", "充值就送200币"),
            PayDesc(R.drawable.ic_pay_desc5, "保驾护航", "全科目不过保赔解决补考费用问题"),
        )
        // Fills the grid with this fixed list, which does not depend on any intent extra.
        descAdapter.setNewInstance(descList)

        // Type 100 labels the item 科目三 and, in onClick, pays through videoVipPay instead of
        // vipPayNew.
        if (type == 100) {
            tvName.text = "科目三"
        }

        // Only car offers types 4 to 6; for other vehicles those values leave tvName unchanged.
        // Type 100 is listed in neither branch, so it keeps the label set above.
        if (carType == "car") {
            when (type) {
                1 -> tvName.text = "科一"
                2 -> tvName.text = "科四"
                3 -> tvName.text = "科一+科四"
                4 -> tvName.text = "科一+科三+科四"
                5 -> tvName.text = "保驾护航放心考"
                6 -> tvName.text = "科一+科四+保驾护航放心考"
                else -> Unit
            }
        } else {
            when (type) {
                1 -> tvName.text = "科一"
                2 -> tvName.text = "科四"
                3 -> tvName.text = "科一+科四"
                else -> Unit
            }
        }
    }

    private fun initEvent() {
        btnPay.setOnClickListener(this)
        rlIntegral.setOnClickListener(this)
    }

    override fun onSelectedChange(optionData: OptionsGroupHelper.OptionData) {
        // Only the chosen option's id is kept; the request itself is built when the pay button is
        // pressed.
        currentPay = optionData.id
    }

    private fun getVideoOrderInfo() {
        // Sends only the payment method and the user id; the vehicle, identity and points choice
        // are not part of this request.
        orderService.videoVipPay(currentPay, UserHandler.INSTANCE.getUserId())
            .enqueue(object : CommonCallback<CommonData>() {
                override fun onRespSuccess(data: CommonResp<CommonData>) {
                    super.onRespSuccess(data)
                    // For Alipay, msg is the order string passed as-is to the SDK; for WeChat, it
                    // must be a JSON object of string fields that wxPay reads by key.
                    if (currentPay == PAY_ALI) {
                        aliPay(data.data.msg)
                    } else {
                        // This local type is the Gson target Type, and it shadows the product-type
                        // field only inside this block.
                        val type = object : TypeToken<Map<String, String>>() {}.type
                        wxPay(GsonUtils.fromJson(data.data.msg, type))
                    }
                }
            })
    }

    private fun getOrderInfo() {
        // Maps vehicle and product type to the server's product code; for example, carType "truck"
        // with type 3 gives TRUCKKM14. An unknown combination leaves the code empty, and the
        // request is still sent.
        var carTypeName = ""
        when (carType) {
            "car" -> {
                when (type) {
                    1 -> carTypeName = "CARKM1"
                    2 -> carTypeName = "CARKM4"
                    3 -> carTypeName = "CARKM14"
                    4 -> carTypeName = "CARKM134"
                    5 -> carTypeName = "CARBX"
                    6 -> carTypeName = "CARBXKM14"
                    else -> Unit
                }
            }
            "truck" -> {
                when (type) {
                    1 -> carTypeName = "TRUCKKM1"
                    2 -> carTypeName = "TRUCKKM4"
                    3 -> carTypeName = "TRUCKKM14"
                    else -> Unit
                }
            }
            "moto" -> {
                when (type) {
                    1 -> carTypeName = "MOTOKM1"
                    2 -> carTypeName = "MOTOKM4"
                    3 -> carTypeName = "MOTOKM14"
                    else -> Unit
                }
            }
            "bus" -> {
                when (type) {
                    1 -> carTypeName = "BUSKM1"
                    2 -> carTypeName = "BUSKM4"
                    3 -> carTypeName = "BUSKM14"
                    else -> Unit
                }
            }
        }
        // isUseIntegral comes from the points row toggle; name and idNum stay empty unless the
        // intent supplied them.
        orderService.vipPayNew(isUseIntegral, currentPay, carTypeName, UserHandler.INSTANCE.getUserId(), name, idNum)
            .enqueue(object : CommonCallback<CommonData>() {
                override fun onRespSuccess(data: CommonResp<CommonData>) {
                    super.onRespSuccess(data)
                    if (currentPay == PAY_ALI) {
                        aliPay(data.data.msg)
                    } else {
                        val type = object : TypeToken<Map<String, String>>() {}.type
                        wxPay(GsonUtils.fromJson(data.data.msg, type))
                    }
                }
            })
    }

    /**
     * A key missing from the map leaves that request field null. Nothing comes back here; success
     * is handled only when an onWxPaySuccess CommonEvent reaches onGetEvent.
     */
    private fun wxPay(params: Map<String, String>) {
        val req = PayReq()
        req.appId = WX_APPID
        req.partnerId = params["partnerid"]
        req.prepayId = params["prepayid"]
        req.packageValue = params["package"]
        req.nonceStr = params["noncestr"]
        req.timeStamp = params["timestamp"]
        req.sign = params["sign"]
        wxApi.sendReq(req)
    }

    private fun aliPay(orderInfo: String) {
        // payV2 waits for the Alipay flow to finish, so it runs in doInBackground and its outcome
        // is reported through the task callbacks.
        val task: ThreadUtils.Task<Map<String, String>> = object : ThreadUtils.Task<Map<String, String>>() {
            override fun doInBackground(): Map<String, String> {
                return PayTask(this@PayActivity).payV2(orderInfo, true)
            }

            override fun onSuccess(result: Map<String, String>?) {
                // A null result shows no message at all.
                if (result != null) {
                    val payResult = PayResult(result)
                    /**
                     * 判断resultStatus 为9000则代表支付成功
                     */
                    val resultStatus = payResult.resultStatus
                    if (StringUtils.equals(resultStatus, "9000")) {
                        m.modal.showToast("支付成功")
                        // This activity's own subscriber reacts only to onWxPaySuccess, so this
                        // post does not cause a second refresh.
                        EventBus.getDefault().post(CommonEvent("onAliPaySuccess", resultStatus))
                        getUserInfo()
                    } else {
                        m.modal.showToast("支付失败")
                    }
                }
            }

            override fun onFail(t: Throwable?) {
                m.modal.showToast("支付异常，请稍后重试")
            }

            override fun onCancel() {
                m.modal.showToast("支付已取消")
            }
        }
        // Runs the task on a ThreadUtils fixed pool of 10 threads.
        ThreadUtils.executeByFixed(10, task)
    }

    /**
     * Common end of both payment paths: it stores the fresh user info, broadcasts it to other
     * subscribers, then replaces this screen with the order list.
     */
    private fun getUserInfo() {
        userService.getUserInfo(UserHandler.INSTANCE.getUserId()).enqueue(object : CommonCallback<UserInfo>() {
            override fun onRespSuccess(data: CommonResp<UserInfo>) {
                super.onRespSuccess(data)
                UserHandler.INSTANCE.setUserInfo(data.data)
                EventBus.getDefault().post(CommonEvent("onUserInfoRefresh", data.data))
                ActivityUtils.startActivity(OrderListActivity::class.java)
                finish()
            }
        })
    }

    override fun onClick(v: View?) {
        when (v) {
            btnPay -> {
                // Type 100 goes to the video order request, and every other type to the
                // product-code request.
                if (type == 100) {
                    getVideoOrderInfo()
                } else {
                    getOrderInfo()
                }
            }
            rlIntegral -> {
                // The flag is read only when getOrderInfo sends vipPayNew; the type 100 path
                // ignores it.
                isUseIntegral = !isUseIntegral
                ckIntegral.isSelected = isUseIntegral
            }
            else -> Unit
        }
    }

    override fun onBeforeClick(optionData: OptionsGroupHelper.OptionData): Boolean {
        return false
    }

    override fun onOptionClick(optionData: OptionsGroupHelper.OptionData) {

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onGetEvent(event: CommonEvent) {
        // Only onWxPaySuccess is handled; other CommonEvents, including the ones this class posts,
        // are ignored.
        if (event.eventName == "onWxPaySuccess") {
            getUserInfo()
        }
    }

    companion object {
        const val EXTRA_MONEY = "extra_money"
        const val EXTRA_DESC = "extra_desc"
        const val EXTRA_ID = "extra_id"
        const val EXTRA_NAME = "extra_name"
        const val EXTRA_CAR_TYPE = "extra_car_type" // bus, car, truck, moto
        const val EXTRA_VIP_TYPE = "extra_vip_type"  // (科1/科4/科一+科4/科一+科三+科四=1/2/3/4)
        const val EXTRA_TITLE = "extra_title"

        // 1：支付宝支付，2微信支付
        private const val PAY_WECHAT = 2
        private const val PAY_ALI = 1

        private const val WX_APPID = "YOUR_WX_APP_ID"
    }
}
