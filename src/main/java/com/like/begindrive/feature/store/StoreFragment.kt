/*
 * Builds a store home screen from a fixed six-tile category grid, a brand row, a horizontal
 * discount list, a vertical recommendation list and a banner carousel, with the last four filled
 * by asynchronous service replies. onViewCreated registers with EventBus, then initView attaches
 * layout managers and adapters and starts the banner request, initData starts the remaining
 * requests, and initEvent wires click handling. Clicks open other activities through bundles keyed
 * by extra_* names. The brand "more" tile goes through startActivityForResult, and its pick
 * returns in onActivityResult. The adapters and the ad dialog are fields, so they outlive any one
 * view and are reattached when a new view is created.
 */
package com.like.begindrive.feature.store

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.like.begindrive.R
import com.like.begindrive.base.BaseFragment
import com.like.begindrive.core.CommonEvent
import com.like.begindrive.feature.ad.StoreAdDlgFragment
import com.like.begindrive.feature.exam.ExamBannerAdapter
import com.like.begindrive.feature.usedcar.assistant.AssistantListActivity
import com.like.begindrive.feature.usedcar.brandlist.BrandListActivity
import com.like.begindrive.feature.usedcar.cardetail.CarDetailActivity
import com.like.begindrive.feature.usedcar.carfilter.CarFilterActivity
import com.like.begindrive.feature.usedcar.wantbuy.WantBuyActivity
import com.like.begindrive.retrofit.CommonCallback
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.resp.exam.Banner as BannerItem
import com.like.begindrive.retrofit.resp.store.Brand
import com.like.begindrive.retrofit.resp.store.CarInfo
import com.like.begindrive.retrofit.resp.store.StoreAd
import com.like.begindrive.retrofit.service.ExamService
import com.like.begindrive.retrofit.service.StoreService
import com.like.begindrive.storage.sp.PropertiesHandler
import com.like.begindrive.storage.sp.UserHandler
import com.youth.banner.Banner

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class StoreFragment : BaseFragment(), View.OnClickListener {

    /**
     * Replaced with a new adapter on every banner reply, so it holds only the latest list.
     */
    private var bannerAdapter: ExamBannerAdapter? = null

    /**
     * Both services are fetched once, when the fragment instance is constructed, and are reused
     * for every request.
     */
    private val examService = RetrofitUtil.INSTANCE.getService(ExamService::class.java)

    private val storeService = RetrofitUtil.INSTANCE.getService(StoreService::class.java)

    private var cateAdapter = StoreCateAdapter(null)

    private val brandAdapter = BrandIconAdapter(null)

    private val discountAdapter = StoreDiscountAdapter(mutableListOf())

    private val introduceAdapter = StoreIntroduceAdapter(null)

    /**
     * One dialog instance is reused; each ad reply with an image calls setAd on it and then shows
     * it under the tag "ad_dlg".
     */
    private val adDlg = StoreAdDlgFragment()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_store, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This registration is paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this)
        // initView runs first so the recycler views have their managers and adapters before
        // initEvent adds listeners to those same adapters.
        initView()
        initData()
        initEvent()
    }

    /**
     * The clicked view is matched by comparing it with the views looked up by id. Both links open
     * CarMoreActivity, with type 1 for discounts and 2 for recommendations, the same numbers
     * getCarSpecialList uses.
     */
    override fun onClick(v: View) {
        if (v == requireView().findViewById<LinearLayout>(R.id.llDiscountMore)) {
            val bundle = Bundle()
            bundle.putInt("extra_type", 1)
            ActivityUtils.startActivity(bundle, CarMoreActivity::class.java)
        } else if (v == requireView().findViewById<LinearLayout>(R.id.llIntroduceMore)) {
            val bundle = Bundle()
            bundle.putInt("extra_type", 2)
            ActivityUtils.startActivity(bundle, CarMoreActivity::class.java)
        }
    }

    private fun initView() {
        initStatusBar()
        // 模块
        requireView().findViewById<RecyclerView>(R.id.gridCate)
            .layoutManager = GridLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.gridCate).adapter = cateAdapter
        // Clicks dispatch on the id, not the position. So the fourth tile, drawn with
        // ic_store_cate4, carries id 5, and the fifth, drawn with ic_store_cate5, carries id 4.
        cateAdapter.setNewInstance(
            mutableListOf(
                StoreCate(1, R.drawable.ic_store_cate1),
                StoreCate(2, R.drawable.ic_store_cate2),
                StoreCate(3, R.drawable.ic_store_cate3),
                StoreCate(5, R.drawable.ic_store_cate4),
                StoreCate(4, R.drawable.ic_store_cate5),
                StoreCate(6, R.drawable.ic_store_cate6),
            )
        )

        // 品牌
        val manager = GridLayoutManager(context, 5)
        // Five columns fit the up to four brands plus the "more" tile that getBrandList builds,
        // all in one row.
        requireView().findViewById<RecyclerView>(R.id.lstBrand).layoutManager = manager
        requireView().findViewById<RecyclerView>(R.id.lstBrand).adapter = brandAdapter

        // 优惠
        val manager1 = LinearLayoutManager(context)
        // Horizontal orientation makes the discount cards scroll sideways, while the
        // recommendation list below scrolls vertically.
        manager1.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.lstDiscount).layoutManager = manager1
        requireView().findViewById<RecyclerView>(R.id.lstDiscount).adapter = discountAdapter

        // 推荐
        requireView().findViewById<RecyclerView>(R.id.lstIntroduce).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.lstIntroduce).adapter = introduceAdapter

        // 广告
        requireView().findViewById<Banner<*, *>>(R.id.banner).visibility = View.VISIBLE
        // Here the carousel is shown and the ad area hidden on every view creation, before
        // getBanner fills the carousel.
        requireView().findViewById<RelativeLayout>(R.id.rlAd).visibility = View.GONE
        getBanner()
    }

    /**
     * The four requests are independent and their replies may arrive in any order. Each reply
     * fills only its own adapter, so the order does not matter.
     */
    private fun initData() {
        getAd()
        getBrandList()
        getCarSpecialList(1, 5)
        getCarSpecialList(2, 25)
    }

    private fun initEvent() {
        requireView().findViewById<LinearLayout>(R.id.llDiscountMore).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llIntroduceMore).setOnClickListener(this)
        // A brand with id -100 is the placeholder "more" entry that getBrandList appends. It opens
        // the full brand list for a result, and every other brand opens the filter directly.
        brandAdapter.setOnItemClickListener { adapter, view, position ->
            val brand = brandAdapter.getItem(position)
            if (brand.id == -100) {
                ActivityUtils.startActivityForResult(
                    this,
                    BrandListActivity::class.java,
                    REQUEST_BRAND
                )
            } else {
                val bundle = Bundle()
                bundle.putString("extra_brand_id", brand.id.toString())
                bundle.putString("extra_brand_name", brand.name)
                ActivityUtils.startActivity(bundle, CarFilterActivity::class.java)
            }
        }
        // Id 1 opens the assistant list, and 6 opens the filter with size type "2". Ids 3, 4 and 5
        // open CarMoreActivity with extra_type equal to the id, which extends the types 1 and 2
        // used by the "more" links. Id 2 opens the want-to-buy screen.
        cateAdapter.setOnItemClickListener { adapter, view, position ->
            val item = cateAdapter.getItem(position)
            if (item.id == 1) {
                ActivityUtils.startActivity(AssistantListActivity::class.java)
            } else if (item.id == 6) {
                val bundle = Bundle()
                bundle.putString("extra_size_type", "2")
                ActivityUtils.startActivity(bundle, CarFilterActivity::class.java)
            } else if (item.id == 5 || item.id == 4 || item.id == 3) {
                val bundle = Bundle()
                bundle.putInt("extra_type", item.id)
                ActivityUtils.startActivity(bundle, CarMoreActivity::class.java)
            } else if (item.id == 2) {
                ActivityUtils.startActivity(WantBuyActivity::class.java)
            } else {
                ActivityUtils.startActivity(CarFilterActivity::class.java)
            }
        }
        // The discount and recommendation lists both open the car detail screen, passing the
        // item's id as an Int.
        discountAdapter.setOnItemClickListener { adapter, view, position ->
            val item = discountAdapter.getItem(position)
            val bundle = Bundle()
            bundle.putInt("extra_car_id", item.id)
            ActivityUtils.startActivity(bundle, CarDetailActivity::class.java)
        }
        introduceAdapter.setOnItemClickListener { adapter, view, position ->
            val item = introduceAdapter.getItem(position)
            val bundle = Bundle()
            bundle.putInt("extra_car_id", item.id)
            ActivityUtils.startActivity(bundle, CarDetailActivity::class.java)
        }
    }

    /**
     * The saved city defaults to an empty string. So when no city is stored, the carousel is shown
     * and requested, and for the one named city nothing changes.
     */
    private fun initAd() {
        // 非常州城市显示首页轮播
        val currentCity = PropertiesHandler.INSTANCE.getValue("city", "")
        if (currentCity != "常州") {
            requireView().findViewById<Banner<*, *>>(R.id.banner).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rlAd).visibility = View.GONE
            getBanner()
        }
    }

    /**
     * This does nothing while the fragment is detached. Otherwise it sets a white status bar with
     * dark icons and pushes llContainer down by the status bar height, so content does not sit
     * under the bar.
     */
    fun initStatusBar() {
        if (activity == null) {
            return
        }
        BarUtils.setStatusBarColor(requireActivity(), ColorUtils.getColor(R.color.white))
        BarUtils.setStatusBarLightMode(requireActivity(), true)
        BarUtils.addMarginTopEqualStatusBarHeight(requireView().findViewById<LinearLayout>(R.id.llContainer))
    }

    private fun getAd() {
        // The request is keyed by the current user id read at call time.
        storeService.getAd(UserHandler.INSTANCE.getUserId()).enqueue(object : CommonCallback<StoreAd>() {
            override fun onRespSuccess(data: CommonResp<StoreAd>) {
                super.onRespSuccess(data)
                // The ad dialog is shown only when the response carries a non-empty image, and only
                // while the view exists: a new view asks again.
                if (view != null && !StringUtils.isEmpty(data.data.img)) {
                    adDlg.setAd(data.data)
                    adDlg.show(childFragmentManager, "ad_dlg")
                }
            }
        })
    }

    private fun getBanner() {
        // Requests banners of type 2 from the exam service.
        examService.getBanner(2).enqueue(object : CommonCallback<List<BannerItem>>() {
            override fun onRespSuccess(data: CommonResp<List<BannerItem>>) {
                super.onRespSuccess(data)
                // A reply after the view is gone is dropped; a new view asks again.
                if (view != null) initBanner(data.data)
            }
        })
    }

    /**
     * Needs a live view, because requireView throws without one; getBanner checks this before
     * calling. The click listener is an empty lambda, so tapping a slide does nothing.
     */
    fun initBanner(data: List<BannerItem>) {
        bannerAdapter = ExamBannerAdapter(data)
        requireView().findViewById<Banner<BannerItem, ExamBannerAdapter>>(R.id.banner).setAdapter(bannerAdapter)
        requireView().findViewById<Banner<BannerItem, ExamBannerAdapter>>(R.id.banner).setOnBannerListener { _, _ ->
        }
    }

    private fun getBrandList() {
        storeService.getBrandList(1).enqueue(object : CommonCallback<List<Brand>>() {
            override fun onRespSuccess(data: CommonResp<List<Brand>>) {
                super.onRespSuccess(data)
                // Keeps at most the first four brands. For example, ten brands give 4 plus "more",
                // or 5 tiles, and two brands give 3 tiles. An empty list leaves only the "more"
                // tile.
                var list = data.data.subList(0, minOf(4, data.data.size)).toMutableList()
                list.add(Brand(-100, "", 1, "", "更多"))
                // There is no view check here, since the adapter is a field and a reply after the
                // view is gone only updates it.
                brandAdapter.setNewInstance(list)
            }
        })
    }

    private fun getCarSpecialList(type: Int, limit: Int) {
        // Always requests page 1, with the limit as page size: 5 for discounts and 25 for
        // recommendations.
        storeService.getSpecialList(type, 1, limit).enqueue(object : CommonCallback<List<CarInfo>>() {
            override fun onRespSuccess(data: CommonResp<List<CarInfo>>) {
                super.onRespSuccess(data)
                val list = data.data.toMutableList()
                // The type picks the target adapter. Type 1 fills discounts, type 2 fills
                // recommendations, and replies for any other type are dropped.
                if (type == 1) {
                    discountAdapter.setNewInstance(list)
                } else if (type == 2) {
                    introduceAdapter.setNewInstance(list)
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the brand list is handled; a cancelled pick does nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_BRAND) {
                // 品牌回调
                val brand = GsonUtils.fromJson(data?.getStringExtra("extra_brand"), Brand::class.java)
                val bundle = Bundle()
                bundle.putString("extra_brand_id", brand.id.toString())
                bundle.putString("extra_brand_name", brand.name)
                ActivityUtils.startActivity(bundle, CarFilterActivity::class.java)
            }
        }
    }

    /**
     * Receives CommonEvent posts only while registered, that is, from onViewCreated until
     * onDestroyView.
     */
    @Subscribe
    fun onGetEvent(event: CommonEvent) {
        when (event.eventName) {
            "onCityChange" -> {
            }
            "ad_status_change" -> {
            }
            else -> {}
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering here matches the registration in onViewCreated. A recreated view registers
        // the same fragment again.
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * This request code marks the brand list launch, and onActivityResult matches it to read
         * the chosen brand.
         */
        const val REQUEST_BRAND = 100
    }
}
