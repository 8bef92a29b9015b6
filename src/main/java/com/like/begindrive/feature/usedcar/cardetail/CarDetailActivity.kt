/*
 * Shows one used car's detail. onCreate reads the car id from the intent and requests the detail
 * from StoreService; on success the result is stored in carDetail and setupView fills the header
 * fields, the photo banner and the image list below it. All clicks go through one onClick, which
 * does nothing until carDetail is set and then opens the ask-price or give-coin dialog, the
 * compare list, the shop page or the configuration web page, or records an ask-price request
 * before dialling the shop. Both dialogs are created with the activity but get their ids only in
 * the detail callback.
 */
package com.like.begindrive.feature.usedcar.cardetail

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.IntentUtils
import com.blankj.utilcode.util.StringUtils
import com.like.begindrive.R
import com.like.begindrive.base.BaseActivity
import com.like.begindrive.core.ImageShowHelper
import com.like.begindrive.core.ImgPreviewDlgFragment
import com.like.begindrive.core.ModalUtils
import com.like.begindrive.feature.usedcar.business.BusinessHomeActivity
import com.like.begindrive.feature.usedcar.compare.CompareListActivity
import com.like.begindrive.feature.web.WebActivity
import com.like.begindrive.retrofit.CommonCallback
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.resp.store.CarDetail
import com.like.begindrive.retrofit.service.StoreService
import com.like.begindrive.storage.sp.PropertiesHandler
import com.like.begindrive.storage.sp.UserHandler
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener
import kotlinx.android.synthetic.main.activity_car_detail.*
import retrofit2.Call

/**
 * 车辆详情
 */
class CarDetailActivity : BaseActivity(), View.OnClickListener {
    companion object {
        /**
         * Intent extra key for the car id, read as an Int; when it is absent carId stays -1 and
         * the detail request is still sent with -1.
         */
        const val EXTRA_CAR_ID = "extra_car_id"
    }

    /**
     * Null until getCarDetail succeeds; setupView, onClick and freeCall read it with !!, which
     * holds because onClick returns early while it is null and freeCall is only reached from
     * onClick.
     */
    private var carDetail: CarDetail? = null
    private var imgBannerAdapter: CarImgBannerAdapter? = null
    private val storeService = RetrofitUtil.INSTANCE.getService(StoreService::class.java)
    /**
     * One instance per activity, shown again on each click, so the ids set in the detail callback
     * stay with it for every later show.
     */
    private val askPriceDlg = AskPriceDlgFragment()
    private val giveCoinDlg = GiveCoinDlgFragment()
    private var carId = -1
    /**
     * Reused for every preview; showPreview hands it the whole imgList plus the tapped index each
     * time.
     */
    private var imgPreviewDlg = ImgPreviewDlgFragment()
    /**
     * Replaced in setupView; the banner click, the page indicator and the image list below all
     * pass indexes into this same list, so they must stay in step with it.
     */
    private var imgList = mutableListOf<String>()
    /**
     * Text placed above the image list; filled in the detail callback before setupView reads it.
     */
    private var carContent = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_car_detail)
        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
    }

    private fun initData() {
        carId = intent.getIntExtra(EXTRA_CAR_ID, -1)
        getCarDetail()
    }

    private fun initEvent() {
        tvAsk.setOnClickListener(this)
        btnAsk.setOnClickListener(this)
        tvCompare.setOnClickListener(this)
        btnEnter.setOnClickListener(this)
        tvGiveCoin.setOnClickListener(this)
        tvFreePhone.setOnClickListener(this)
        tvConfigDetail.setOnClickListener(this)
    }

    private fun getCarDetail() {
        // The loading indicator is hidden again in the callback's onComplete, not in
        // onRespSuccess.
        ModalUtils.INSTANCE.showLoading(supportFragmentManager)
        storeService.getCarDetail(carId, 1)
            .enqueue(object : CommonCallback<CarDetail>() {
                override fun onRespSuccess(data: CommonResp<CarDetail>) {
                    super.onRespSuccess(data)
                    carDetail = data.data
                    // A blank remark, including one made only of whitespace, is replaced by a
                    // fixed placeholder text.
                    carContent = if (data.data.carView.remark.isBlank()) {
                        "这个家伙很懒什么也没写~"
                    } else {
                        data.data.carView.remark
                    }
                    // Both dialogs get their ids only once the detail arrives, and open only after
                    // it.
                    giveCoinDlg.setBusinessId(carDetail!!.businessView.id)
                    askPriceDlg.setData(carDetail!!.businessView.id, carDetail!!.carView.id)
                    // Runs last, after carDetail, carContent and both dialogs are set, because it
                    // reads carDetail and carContent.
                    setupView()
                }

                override fun onComplete() {
                    super.onComplete()
                    ModalUtils.INSTANCE.hideLoading()
                }
            })
    }

    private fun setupView() {
        // Leaves the screen untouched if no detail has been stored.
        carDetail ?: return
        // imgs is a comma-separated list, e.g. "a.jpg,b.jpg" gives 2 entries and "1/2". An empty
        // string gives no entry, and "0/0".
        imgList = carDetail!!.carView.imgs.split(",").filter { it.isNotEmpty() }.toMutableList()
        // minOf gives 1 for any non-empty list, so the indicator starts at the first photo, e.g.
        // "1/4".
        tvPhotoIndicator.text = "${minOf(1, imgList.size)}/${imgList.size}"
        imgBannerAdapter = CarImgBannerAdapter(imgList)
        // The typed lookup lets setAdapter take the CarImgBannerAdapter; the listeners below use
        // the same view through its synthetic property.
        findViewById<Banner<String, CarImgBannerAdapter>>(R.id.banner).setAdapter(imgBannerAdapter)
        // The banner position is used directly as the index into imgList, so the preview opens on
        // the tapped photo.
        banner.setOnBannerListener { data, position ->
            if (imgBannerAdapter == null) {
                return@setOnBannerListener
            }
            showPreview(position)
        }
        banner.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageSelected(position: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            // The indicator is refreshed on every scroll step as position + 1, so it is one-based:
            // position 2 of 5 photos shows "3/5".
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                tvPhotoIndicator.text = "${position + 1}/${imgList.size}"

            }
        })
        // One LayoutParams object is shared by the text view and every image view, so all of them
        // get the same full width and 10dp top, left and right margins.
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.apply {
            topMargin = ConvertUtils.dp2px(10f)
            leftMargin = ConvertUtils.dp2px(10f)
            rightMargin = ConvertUtils.dp2px(10f)
        }
        val carContentTextView = TextView(this)
        carContentTextView.text = carContent
        carContentTextView.layoutParams = layoutParams
        llImgContainer.addView(carContentTextView)
        // Each image keeps its own index, so tapping the third image opens the preview at index 2.
        imgList.forEachIndexed { index, item ->
            val imageView = ImageView(this)
            imageView.layoutParams = layoutParams
            ImageShowHelper.showOssPic(this@CarDetailActivity, item, imageView)
            llImgContainer.addView(imageView)
            imageView.setOnClickListener { showPreview(index) }
        }

        tvName.text = carDetail!!.carView.title
        // Location codes 1 to 3 each map to a label; any other code falls back to the same label
        // as code 1.
        val location = when (carDetail!!.carView.location) {
            1 -> "常州"
            2 -> "金坛"
            3 -> "溧阳"
            else -> "常州"
        }
        // The location label and the serial are joined with a separator, and the same label is
        // shown again in tvLocation.
        tvCarCode.text = "$location | 编号${carDetail!!.carView.serial}"
        tvPrice.text = "${carDetail!!.carView.price}"
        tvLocation.text = location
        tvDateDiff.text = carDetail!!.carView.dateDiff
        tvRegDate.text = carDetail!!.carView.date
        // The stored distance is shown with a fixed unit suffix appended.
        tvDistance.text = "${carDetail!!.carView.distance}万公里"
        // Source codes 1 to 3 each map to a label; any other code falls back to the same label as
        // code 1.
        tvSource.text = when (carDetail!!.carView.source) {
            1 -> "国产"
            2 -> "合资"
            3 -> "进口"
            else -> "国产"
        }
        tvShopName.text = carDetail!!.businessView.name
    }

    /**
     * The status bar is switched to black while the preview dialog opens; initView set it
     * transparent for this screen.
     */
    private fun showPreview(index: Int) {
        imgPreviewDlg.setPreview(imgList, index)
        imgPreviewDlg.show(supportFragmentManager, "img_preview_dlg")
        BarUtils.setStatusBarColor(this, Color.BLACK)
    }

    private fun freeCall() {
        // Records an ask-price request with an empty message for this shop, car and user; the
        // dialer is opened only if that request succeeds.
        storeService.askPrice(carDetail!!.businessView.id, carId, "", UserHandler.INSTANCE.getUserId())
            .enqueue(object : CommonCallback<Any>() {
                override fun onRespSuccess(data: CommonResp<Any>) {
                    super.onRespSuccess(data)
                    // getDialIntent opens the dialer with the shop's phone number filled in rather
                    // than placing the call.
                    val callIntent = IntentUtils.getDialIntent(carDetail!!.businessView.phone)
                    startActivity(callIntent)
                }

                override fun onFailure(call: Call<CommonResp<Any>>, t: Throwable) {
                    super.onFailure(call, t)
                }

                override fun onComplete() {
                    super.onComplete()
                }
            })
    }

    override fun onClick(v: View) {
        // Every action here needs the detail, so none runs before it has loaded.
        carDetail ?: return
        when (v) {
            tvAsk, btnAsk -> {
                askPriceDlg.setTitle("询底价")
                askPriceDlg.show(supportFragmentManager, "ask_price_dlg")
            }
            tvCompare -> {
                // Compare ids are kept as one comma-separated string under "compare_ids"; an empty
                // string means no list yet.
                val ids = PropertiesHandler.INSTANCE.getValue("compare_ids", "")
                val idList = if (StringUtils.isEmpty(ids)) {
                    mutableListOf<String>()
                } else {
                    ids.split(",").toMutableList()
                }
                // The current id is appended once; a car already in the list is not added again.
                if (!idList.contains("${carDetail!!.carView.id}")) idList.add("${carDetail!!.carView.id}")
                PropertiesHandler.INSTANCE.setValue("compare_ids", idList.joinToString(","))
                // The check uses the string read before the update. With "" stored, "7" is saved
                // and only a toast is shown. With "5,7" stored and car 7 open, the list stays
                // "5,7" and the compare list opens with extra_compare_id 7.
                if (StringUtils.isEmpty(ids)) {
                    ModalUtils.INSTANCE.showToast("请先选择要比较的车辆")
                } else {
                    val bundle = Bundle()
                    bundle.putInt("extra_compare_id", carDetail!!.carView.id)
                    ActivityUtils.startActivity(bundle, CompareListActivity::class.java)
                }
            }
            btnEnter -> {
                val bundle = Bundle()
                // The shop page receives the business id from the loaded detail, not carId.
                bundle.putInt("extra_business_id", carDetail!!.businessView.id)
                ActivityUtils.startActivity(bundle, BusinessHomeActivity::class.java)
            }
            tvGiveCoin -> {
                giveCoinDlg.show(supportFragmentManager, "dlg_give_coin")
            }
            tvFreePhone -> {
                freeCall()
            }
            tvConfigDetail -> {
                val bundle = Bundle()
                // The web page address ends with carCateView.id, so the configuration shown
                // belongs to the car's category rather than to the car itself.
                bundle.putString("extra_url", "http://api.carshop.example/carCate/${carDetail!!.carCateView.id}")
                bundle.putString("extra_title", "详细配置")
                ActivityUtils.startActivity(bundle, WebActivity::class.java)
            }
        }
    }

}
