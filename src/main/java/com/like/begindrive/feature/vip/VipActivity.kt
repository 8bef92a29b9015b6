/*
 * Shows a VIP purchase screen. It reads the stored vehicle type, builds a single-choice group of
 * package options (six for car, three for moto, truck and bus), fills a fixed Q&A list and
 * requests prices from the order service. When the price response arrives, initPrice writes each
 * option's label and the buy button text and sets selectedPrice. From then on, onSelectedChange
 * keeps selectedVipType, selectedPrice and the button label in step with the chosen option.
 * Pressing buy passes these values in a Bundle to PayActivity, except that packages 5 and 6 with
 * no ID yet first open the ID dialog, whose confirm callback stores the ID and name and retries
 * the purchase.
 */
package com.like.begindrive.feature.vip

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.StringUtils
import com.like.begindrive.R
import com.like.begindrive.base.BaseActivity
import com.like.begindrive.feature.pay.PayActivity
import com.like.begindrive.retrofit.CommonCallback
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.resp.order.VipPrice
import com.like.begindrive.retrofit.service.OrderService
import com.like.begindrive.storage.sp.CarTypeHandler
import com.like.begindrive.storage.sp.PropertiesHandler
import com.like.begindrive.widget.OptionsGroupHelper
import com.like.begindrive.widget.toolbar.Toolbar

/**
 * Serves as click listener for the buy button, listener for the option group and receiver of the
 * ID dialog's result, so all purchase state lives in the fields below.
 */
class VipActivity : BaseActivity(), View.OnClickListener, OptionsGroupHelper.OptionListener,
    IdInputDlgFragment.IdListener {
    private val orderService = RetrofitUtil.INSTANCE.getService(OrderService::class.java)
    /**
     * Null until the price request succeeds; initPrice and onSelectedChange return early while it
     * is null, so labels keep their layout text and selectedPrice keeps its initial value.
     */
    private var vipPrice: VipPrice? = null
    /**
     * Set in initView from CarTypeHandler; the values car, moto, truck and bus choose the layout
     * and the price fields, and any other value leaves the option group without options.
     */
    private var carType: String = ""
    private val qaAdapter = VipQAAdapter(null)
    private val groupHelper = OptionsGroupHelper()
    private val idInputDlg = IdInputDlgFragment()
    /**
     * Holds the chosen option id, which is sent as extra_vip_type; car uses 1 to 6, while moto,
     * truck and bus use 1 to 3.
     */
    private var selectedVipType = 1//1-6
    /**
     * Amount string handed to payment; it is only ever set from VipPrice fields, so it stays "0"
     * until prices load.
     */
    private var selectedPrice = "0"
    /**
     * Filled only by onIdConfirm; while empty, toPayActivity opens the ID dialog for packages 5
     * and 6.
     */
    private var idNum = ""
    private var name = ""

    /**
     * initView must run before initData, because getVipPrice sends carType, which initView reads;
     * initEvent then registers the click and dialog listeners.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip)
        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        // Read first, since the when below and the later price request both depend on it.
        carType = CarTypeHandler.INSTANCE.getCarType()
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<Toolbar>(R.id.toolbar).setTitle("购买VIP")
        findViewById<Toolbar>(R.id.toolbar).setLeftAsBack(this)
        findViewById<RecyclerView>(R.id.lstQA).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.lstQA).isFocusableInTouchMode = false
        findViewById<RecyclerView>(R.id.lstQA).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.lstQA).adapter = qaAdapter
        // Car gets its own six-option layout; the other three types share the three bus views.
        when (carType) {
            "car" -> {
                initCarView()
            }
            "moto", "truck", "bus" -> {
                initOtherView()
            }
            else -> {}
        }
    }

    private fun initCarView() {
        // These ids are the values that later land in selectedVipType and drive the price switch
        // in onSelectedChange.
        groupHelper.setOptions(
            OptionsGroupHelper.OptionData(
                id = 1,
                rootView = findViewById<TextView>(R.id.tvVipCar1),
                data = null
            ),
            OptionsGroupHelper.OptionData(
                id = 2,
                rootView = findViewById<TextView>(R.id.tvVipCar2),
                data = null
            ),
            OptionsGroupHelper.OptionData(
                id = 3,
                rootView = findViewById<TextView>(R.id.tvVipCar3),
                data = null
            ),
            OptionsGroupHelper.OptionData(
                id = 4,
                rootView = findViewById<TextView>(R.id.tvVipCar4),
                data = null
            ),
            OptionsGroupHelper.OptionData(
                id = 5,
                rootView = findViewById<TextView>(R.id.tvVipCar5),
                data = null
            ),
            OptionsGroupHelper.OptionData(
                id = 6,
                rootView = findViewById<TextView>(R.id.tvVipCar6),
                data = null
            )
        )
        // The default is option 6, which matches the CARBXKM14 price that initPrice puts on the
        // button for car.
        selectedVipType = 6
        groupHelper.setListener(this)
        groupHelper.setCurrentOption(6)

        // For one specific stored city, option 4 is hidden; it remains registered in the group, so
        // id 4 still maps to CARKM134.
        if (PropertiesHandler.INSTANCE.getValue("city", "") == "扬州") {
            findViewById<TextView>(R.id.tvVipCar4).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvVipCar4).visibility = View.VISIBLE
        }
        // Only one of the two containers is visible at a time, matching which views were
        // registered in the group.
        findViewById<LinearLayout>(R.id.llCarContainer).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llBusContainer).visibility = View.GONE
    }

    private fun initOtherView() {
        groupHelper.setOptions(
            OptionsGroupHelper.OptionData(
                id = 1,
                rootView = findViewById<TextView>(R.id.tvVipBus1),
                data = null
            ),
            OptionsGroupHelper.OptionData(
                id = 2,
                rootView = findViewById<TextView>(R.id.tvVipBus2),
                data = null
            ),
            OptionsGroupHelper.OptionData(
                id = 3,
                rootView = findViewById<TextView>(R.id.tvVipBus3),
                data = null
            )
        )
        // The default is option 3, which matches the combined price that initPrice shows on the
        // button for bus, moto and truck.
        selectedVipType = 3
        groupHelper.setListener(this)
        groupHelper.setCurrentOption(3)

        findViewById<LinearLayout>(R.id.llCarContainer).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llBusContainer).visibility = View.VISIBLE
    }

    /**
     * The Q&A entries are fixed text; the price request starts only after the list is set.
     */
    private fun initData() {
        val qaList = mutableListOf<QA>()
        qaList.add(
            QA(
                "vip适合哪些学员购买？",
                "C1/C2/C3/B1/B2/A1/A2/A3/D/E/F的学员都适合。"
            )
        )
        qaList.add(QA("购买的服务有效期从什么时候开始算？", "vip服务有效期从您购买日算起，有效期180天。\n保驾护航服务有效期3年。"))
        qaList.add(
            QA(
                "保驾护航服务什么时候购买有效？",
                "保驾护航服务必须在考科一之前购买才有效，并且是第一次考科一哦！否则不能享受 补考全额赔偿服务。 \n保驾护航只赔付科一到科四的挂科科目"
            )
        )
        qaList.add(QA("购买的服务以后可以退款吗？", "服务是虚拟商品，也是属于商业行为。不支持退款哦"))
        qaList.add(QA("购买服务以后预留的会员信息需要真实信息吗？", "一定要填写真实且正确的信息，否则会影响您获取补偿的进度。"))
        qaList.add(QA("其他问题及注意事项？", "如遇问题，可拨打客服电话0000-00000000咨询，我们会及时为您解答。"))
        // Replaces the adapter's data with this list, which was created with no data.
        qaAdapter.setNewInstance(qaList)
        getVipPrice()
    }

    private fun initEvent() {
        findViewById<Button>(R.id.btnBuy).setOnClickListener(this)
        idInputDlg.setListener(this)
    }

    /**
     * Asynchronous: only the success callback is overridden here, so if the request fails,
     * vipPrice stays null and the screen keeps its default text.
     */
    private fun getVipPrice() {
        orderService.getVipPrice("android", carType)
            .enqueue(object : CommonCallback<VipPrice>() {
                override fun onRespSuccess(data: CommonResp<VipPrice>) {
                    super.onRespSuccess(data)
                    vipPrice = data.data
                    initPrice()
                }
            })
    }

    @SuppressLint("SetTextI18n")
    private fun initPrice() {
        if (vipPrice == null) {
            return
        }
        // For car, the button defaults to the combined package price. For example, if CARBXKM14 is
        // "299", the button reads ￥299点击购买 and selectedPrice becomes "299".
        if (carType == "car") {
            findViewById<TextView>(R.id.tvVipCar1).text = "科一 ${vipPrice?.CARKM1}元"
            findViewById<TextView>(R.id.tvVipCar2).text = "科四 ${vipPrice?.CARKM4}元"
            findViewById<TextView>(R.id.tvVipCar3).text = "科一+科四 ${vipPrice?.CARKM14}元"
            findViewById<TextView>(R.id.tvVipCar4).text =
                "科一+科三+科四 ${vipPrice?.CARKM134}元"
            findViewById<TextView>(R.id.tvVipCar5).text =
                "保驾护航放心考 ${vipPrice?.CARBX}元"
            findViewById<TextView>(R.id.tvVipCar6).text =
                "科一+科四+保驾护航放心考 ${vipPrice?.CARBXKM14}元"
            selectedPrice = vipPrice?.CARBXKM14!!
            findViewById<Button>(R.id.btnBuy).text = "￥${vipPrice?.CARBXKM14}点击购买"
        } else if (carType == "bus") {
            findViewById<TextView>(R.id.tvVipBus1).text = "科一 ${vipPrice?.BUSKM1}元"
            findViewById<TextView>(R.id.tvVipBus2).text = "科四 ${vipPrice?.BUSKM4}元"
            findViewById<TextView>(R.id.tvVipBus3).text = "科一+科四 ${vipPrice?.BUSKM14}元"
            selectedPrice = vipPrice?.BUSKM14!!
            findViewById<Button>(R.id.btnBuy).text = "￥${vipPrice?.BUSKM14}点击购买"
        } else if (carType == "moto") {
            findViewById<TextView>(R.id.tvVipBus1).text = "科一 ${vipPrice?.MOTOKM1}元"
            findViewById<TextView>(R.id.tvVipBus2).text = "科四 ${vipPrice?.MOTOKM4}元"
            findViewById<TextView>(R.id.tvVipBus3).text = "科一+科四 ${vipPrice?.MOTOKM14}元"
            selectedPrice = vipPrice?.MOTOKM14!!
            findViewById<Button>(R.id.btnBuy).text = "￥${vipPrice?.MOTOKM14}点击购买"
        } else if (carType == "truck") {
            findViewById<TextView>(R.id.tvVipBus1).text = "科一 ${vipPrice?.TRUCKKM1}元"
            findViewById<TextView>(R.id.tvVipBus2).text = "科四 ${vipPrice?.TRUCKKM4}元"
            findViewById<TextView>(R.id.tvVipBus3).text = "科一+科四 ${vipPrice?.TRUCKKM14}元"
            selectedPrice = vipPrice?.TRUCKKM14!!
            findViewById<Button>(R.id.btnBuy).text = "￥${vipPrice?.TRUCKKM14}点击购买"
        }
    }

    /**
     * The buy button is the only view given this listener, which is set in initEvent.
     */
    override fun onClick(v: View) {
        if (v == findViewById<Button>(R.id.btnBuy)) {
            toPayActivity()
        }
    }

    /**
     * Either asks for the ID or launches payment; it is called both from the buy button and again
     * from onIdConfirm.
     */
    private fun toPayActivity() {
        val bundle = Bundle()
        // Insurance packages (5, 6) need the buyer's ID first
        if ((selectedVipType == 5 || selectedVipType == 6) && StringUtils.isEmpty(idNum)) {
            idInputDlg.show(supportFragmentManager, "id_input_dlg")
        } else {
            // PayActivity receives these extra_* keys; for packages 1 to 4 without a dialog entry,
            // extra_id and extra_name are empty strings.
            bundle.putString("extra_id", idNum)
            bundle.putString("extra_name", name)
            bundle.putInt("extra_vip_type", selectedVipType)
            bundle.putString("extra_money", selectedPrice)
            bundle.putString("extra_desc", "购买VIP")
            bundle.putString("extra_car_type", carType)
            ActivityUtils.startActivity(
                bundle,
                PayActivity::class.java
            )
        }
    }

    /**
     * The id is recorded even before prices load, so a later purchase uses it, but the price and
     * button change only once vipPrice exists. For example, choosing id 4 for car sets
     * selectedPrice to CARKM134.
     */
    override fun onSelectedChange(optionData: OptionsGroupHelper.OptionData) {
        selectedVipType = optionData.id
        if (vipPrice == null) {
            return
        }
        if (carType == "car") {
            when (selectedVipType) {
                1 -> {
                    selectedPrice = vipPrice?.CARKM1!!
                    findViewById<Button>(R.id.btnBuy).text = "￥${vipPrice?.CARKM1}点击购买"
                }
                2 -> {
                    selectedPrice = vipPrice?.CARKM4!!
                    findViewById<Button>(R.id.btnBuy).text = "￥${vipPrice?.CARKM4}点击购买"
                }
                3 -> {
                    selectedPrice = vipPrice?.CARKM14!!
                    findViewById<Button>(R.id.btnBuy).text = "￥${vipPrice?.CARKM14}点击购买"
                }
                4 -> {
                    selectedPrice = vipPrice?.CARKM134!!
                    findViewById<Button>(R.id.btnBuy).text = "￥${vipPrice?.CARKM134}点击购买"
                }
                5 -> {
                    selectedPrice = vipPrice?.CARBX!!
                    findViewById<Button>(R.id.btnBuy).text = "￥${vipPrice?.CARBX}点击购买"
                }
                6 -> {
                    selectedPrice = vipPrice?.CARBXKM14!!
                    findViewById<Button>(R.id.btnBuy).text = "￥${vipPrice?.CARBXKM14}点击购买"
                }
                else -> {}
            }
        } else if (carType == "bus") {
            // For the three-option types, ids outside 1 to 3 match no branch and leave
            // selectedPrice unchanged.
            when (selectedVipType) {
                1 -> {
                    selectedPrice = vipPrice?.BUSKM1!!
                    findViewById<Button>(R.id.btnBuy).text = "￥${vipPrice?.BUSKM1}点击购买"
                }
                2 -> {
                    selectedPrice = vipPrice?.BUSKM4!!
                    findViewById<Button>(R.id.btnBuy).text = "￥${vipPrice?.BUSKM4}点击购买"
                }
                3 -> {
                    selectedPrice = vipPrice?.BUSKM14!!
                    findViewById<Button>(R.id.btnBuy).text = "￥${vipPrice?.BUSKM14}点击购买"
                }
            }
        } else if (carType == "moto") {
            when (selectedVipType) {
                1 -> {
                    selectedPrice = vipPrice?.MOTOKM1!!
                    findViewById<Button>(R.id.btnBuy).text = "￥${vipPrice?.MOTOKM1}点击购买"
                }
                2 -> {
                    selectedPrice = vipPrice?.MOTOKM4!!
                    findViewById<Button>(R.id.btnBuy).text = "￥${vipPrice?.MOTOKM4}点击购买"
                }
                3 -> {
                    selectedPrice = vipPrice?.MOTOKM14!!
                    findViewById<Button>(R.id.btnBuy).text = "￥${vipPrice?.MOTOKM14}点击购买"
                }
            }
        } else if (carType == "truck") {
            when (selectedVipType) {
                1 -> {
                    selectedPrice = vipPrice?.TRUCKKM1!!
                    findViewById<Button>(R.id.btnBuy).text = "￥${vipPrice?.TRUCKKM1}点击购买"
                }
                2 -> {
                    selectedPrice = vipPrice?.TRUCKKM4!!
                    findViewById<Button>(R.id.btnBuy).text = "￥${vipPrice?.TRUCKKM4}点击购买"
                }
                3 -> {
                    selectedPrice = vipPrice?.TRUCKKM14!!
                    findViewById<Button>(R.id.btnBuy).text = "￥${vipPrice?.TRUCKKM14}点击购买"
                }
            }
        }
    }

    override fun onBeforeClick(optionData: OptionsGroupHelper.OptionData): Boolean {
        return false
    }

    override fun onOptionClick(optionData: OptionsGroupHelper.OptionData) {

    }

    /**
     * Stores the dialog's values, closes the dialog, then calls toPayActivity again. If the
     * returned id is empty, packages 5 and 6 reopen the dialog instead of launching payment.
     */
    override fun onIdConfirm(id: String, uname: String) {
        this.idNum = id
        this.name = uname
        idInputDlg.dismissAllowingStateLoss()
        toPayActivity()
    }
}
