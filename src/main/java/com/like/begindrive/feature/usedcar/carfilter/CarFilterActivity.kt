/*
 * Shows a paginated list of used cars, narrowed by filters that are kept as string fields on the
 * activity, where an empty string means the filter is off. Each way of changing a filter ends by
 * writing those fields and calling getCarList(true), which goes back to page 1 and sends every
 * field to searchCarList. The ways in are the search box, the price, sort and more-conditions
 * popups, the city picker, the brand and car-type screens handled in onActivityResult, and tapping
 * a chip to clear it. After each refresh, getOptions turns the non-empty fields into chips, shown
 * as one header row above the cars. Scrolling to the end calls getCarList(false), which appends
 * the next page under the same filters.
 */
package com.like.begindrive.feature.usedcar.carfilter

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.like.begindrive.R
import com.like.begindrive.base.BaseActivity
import com.like.begindrive.core.Picker
import com.like.begindrive.feature.usedcar.brandlist.BrandListActivity
import com.like.begindrive.feature.usedcar.cardetail.CarDetailActivity
import com.like.begindrive.feature.usedcar.cartypelist.CarTypeListActivity
import com.like.begindrive.retrofit.CommonCallback
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.resp.store.Brand
import com.like.begindrive.retrofit.resp.store.CarFilter
import com.like.begindrive.retrofit.resp.store.CarInfo
import com.like.begindrive.retrofit.resp.store.CarType
import com.like.begindrive.retrofit.service.StoreService
import com.like.begindrive.storage.sp.PropertiesHandler
import com.like.begindrive.widget.OptionsGroupHelper
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import kotlinx.android.synthetic.main.activity_car_filter.*
import kotlin.math.ceil

/**
 * The activity is its own click listener for the toolbar and filter tabs, and its own listener for
 * the city picker, so those results arrive in onClick and onOptionsSelect.
 */
class CarFilterActivity : BaseActivity(), View.OnClickListener, OnOptionsSelectListener {
    companion object {
        /**
         * These request codes tell the brand screen's result from the car-type screen's result in
         * onActivityResult.
         */
        const val REQUEST_BRAND = 100
        const val REQUEST_CAR_TYPE = 101

        /**
         * Extra keys that initData reads once, so the screen can open with a brand or a size level
         * already filtered; the brand name is only used for the chip label.
         */
        const val EXTRA_BRAND_ID = "extra_brand_id"
        const val EXTRA_BRAND_NAME = "extra_brand_name"

        const val EXTRA_SIZE_TYPE = "extra_size_type"
    }

    /**
     * Holds car rows plus, after a refresh with active filters, one header row at position 0 whose
     * optionAdapter shows the chips.
     */
    private val filterAdapter = CarFilterAdapter(null)
    /**
     * Page number sent to the server, starting at 1. A refresh resets it to 1, and a load-more
     * increments it before the request goes out.
     */
    private var currentPage = 1
    /**
     * Rows asked for per page. A page that returns fewer rows ends paging; for example, 9 rows
     * against 15 calls loadMoreEnd.
     */
    var pageSize = 15
    /**
     * Working copy of the comparison ids, rebuilt from storage on each compare tap rather than
     * kept in step between taps.
     */
    private var compareIdList = mutableListOf<String>()

    /**
     * Each popup is remembered so that a second tap on its tab dismisses it; opening a popup again
     * always builds a new window and replaces the reference.
     */
    private var commonPopupWindow: PopupWindow? = null
    private var pricePopupWindow: PopupWindow? = null
    private var sortPopupWindow: PopupWindow? = null

    /**
     * Every field below is passed unchanged to searchCarList. For the min/max pairs, either end
     * may be empty on its own, which gives an open range.
     */
    private var ageMax = ""
    private var ageMin = ""
    private var autoType = ""
    private var brandId = ""
    private var brandName = ""
    private var color = ""
    private var displacementMax = ""
    private var displacementMin = ""
    private var keyword = ""
    private var location = ""
    private var mileMax = ""
    private var mileMin = ""
    private var priceMax = ""
    private var priceMin = ""
    private var sizeType = ""
    private var sort = ""
    private var source = ""
    private var typeId = ""
    private var typeName = ""

    /**
     * Fixed entries for the location picker. The picked index chooses an entry; its key becomes
     * location and its name is shown in tvCity.
     */
    private var cityList = mutableListOf(CityOption("1", "常州"), CityOption("2", "金坛"), CityOption("3", "溧阳"))

    private val storeService = RetrofitUtil.INSTANCE.getService(StoreService::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_car_filter)

        // The views and adapter must be set up before initData, because initData sends the first
        // request and its callback fills filterAdapter.
        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        BarUtils.setStatusBarLightMode(this, true)

        lstCar.layoutManager = LinearLayoutManager(this)
        lstCar.adapter = filterAdapter
    }

    private fun initData() {
        // A field is only copied when its extra is present, so a missing extra leaves that filter
        // as "".
        if (intent.hasExtra(EXTRA_BRAND_ID)) {
            brandId = intent.getStringExtra(EXTRA_BRAND_ID).orEmpty()
        }
        if (intent.hasExtra(EXTRA_BRAND_NAME)) {
            brandName = intent.getStringExtra(EXTRA_BRAND_NAME).orEmpty()
        }
        if (intent.hasExtra(EXTRA_SIZE_TYPE)) {
            sizeType = intent.getStringExtra(EXTRA_SIZE_TYPE).orEmpty()
        }

        // The first load is a refresh, so it shows the loading modal, starts at page 1 and builds
        // chips for any filters preset from the intent.
        getCarList(true)
    }

    private fun initEvent() {
        rlLeft.setOnClickListener(this)
        llLocation.setOnClickListener(this)
        llBrand.setOnClickListener(this)
        llPrice.setOnClickListener(this)
        llSort.setOnClickListener(this)
        llFilter.setOnClickListener(this)

        // Only the search action applies the text, so typing alone never changes keyword. Other
        // editor actions return false and keep their default handling.
        etSearchContent.setOnEditorActionListener { _, actionId, _ ->
            return@setOnEditorActionListener when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    keyword = etSearchContent.text.toString()
                    getCarList(true)
                    true
                }
                else -> false
            }
        }

        // Load-more asks for the next page under the current filters and appends it to the list.
        filterAdapter.loadMoreModule.setOnLoadMoreListener {
            getCarList(false)
        }

        // Only taps on rlCompare reach the child click listener. The position counts the header
        // row, so getItem(position) is the row that was tapped.
        filterAdapter.addChildClickViewIds(R.id.rlCompare)
        filterAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = filterAdapter.getItem(position)
            when (view.id) {
                R.id.rlCompare -> {// 加入对比
                    // The compare set is stored as one comma-joined string under "compare_ids". An
                    // empty stored value gives an empty list rather than a list holding one empty
                    // id. Ids are compared as strings to match the stored list. A tap toggles
                    // membership, and the list is saved after every change.
                    val ids = PropertiesHandler.INSTANCE.getValue("compare_ids", "")
                    compareIdList = if (StringUtils.isEmpty(ids)) {
                        mutableListOf()
                    } else {
                        ids.split(",").toMutableList()
                    }
                    if (compareIdList.contains(item.carInfo.id.toString())) {
                        compareIdList.remove(item.carInfo.id.toString())
                    } else {
                        compareIdList.add(item.carInfo.id.toString())
                    }
                    PropertiesHandler.INSTANCE.setValue("compare_ids", compareIdList.joinToString(","))
                    // Only the tapped row is rebound after the stored list changes.
                    filterAdapter.notifyItemChanged(position)
                }
            }

        }

        // Taps on the chip header row do nothing here; a tap on a car row opens the detail screen
        // with that car's id.
        filterAdapter.setOnItemClickListener { adapter, view, position ->
            val item = filterAdapter.getItem(position)
            if (item.itemType == CarFilter.TYPE_CAR) {
                val carInfo = item.carInfo
                val b = Bundle()
                b.putInt("extra_car_id", carInfo.id)
                ActivityUtils.startActivity(b, CarDetailActivity::class.java)
            }
        }

        // A chip tap clears the filter it stands for. Each branch then refreshes, which rebuilds
        // both the results and the chip row.
        filterAdapter.optionAdapter.setOnItemClickListener { adapter, view, position ->
            val item = filterAdapter.optionAdapter.getItem(position)
            when (item.type) {
                FilterOption.TYPE_BRAND_SYSTEM -> {// 类型
                    // With a type set, this chip clears it. Otherwise it opens the car-type list
                    // for the current brand, and the choice comes back in onActivityResult as
                    // REQUEST_CAR_TYPE.
                    if (!StringUtils.isEmpty(typeId)) {
                        typeId = ""
                        typeName = ""
                        getCarList(true)
                    } else {
                        val b = Bundle()
                        b.putInt("extra_brand_id", brandId.toInt())
                        ActivityUtils.startActivityForResult(b, this, CarTypeListActivity::class.java, REQUEST_CAR_TYPE)
                    }
                }
                // Clearing the brand also clears the type, because the type list is opened for a
                // specific brand id.
                FilterOption.TYPE_BRAND -> {// 品牌
                    brandId = ""
                    brandName = ""
                    typeId = ""
                    typeName = ""
                    getCarList(true)
                }
                FilterOption.TYPE_PRICE -> {// 价格
                    priceMin = ""
                    priceMax = ""
                    getCarList(true)
                }
                FilterOption.TYPE_AGE -> {// 车龄
                    ageMin = ""
                    ageMax = ""
                    getCarList(true)
                }
                FilterOption.TYPE_MILE -> {// 里程
                    mileMin = ""
                    mileMax = ""
                    getCarList(true)
                }
                FilterOption.TYPE_COLOR -> {// 颜色
                    color = ""
                    getCarList(true)
                }
                FilterOption.TYPE_AUTO_TYPE -> {// 变速器
                    autoType = ""
                    getCarList(true)
                }
                FilterOption.TYPE_SIZE_TYPE -> {// 车辆级别
                    sizeType = ""
                    getCarList(true)
                }
                FilterOption.TYPE_SOURCE -> {// 来源
                    source = ""
                    getCarList(true)
                }
                FilterOption.TYPE_DISPLACEMENT -> {// 排量
                    displacementMin = ""
                    displacementMax = ""
                    getCarList(true)
                }
                FilterOption.TYPE_KEYWORD -> {// 关键字
                    // The search box is emptied as well, so the next search action does not send
                    // the old text again.
                    keyword = ""
                    etSearchContent.setText("")
                    getCarList(true)
                }
            }
        }
    }

    /**
     * Builds the chips from the current fields in a fixed order: brand, type or the type
     * placeholder, age, transmission, color, displacement, keyword, mileage, price, size and
     * source. For example, brandId="5", typeId="" and priceMax="10" give [brand, blank type,
     * price]. Sort never becomes a chip.
     */
    fun getOptions(): List<FilterOption> {
        val options = mutableListOf<FilterOption>()

        if (!StringUtils.isEmpty(brandId)) {
            options.add(FilterOption().also { it.initBrand(brandId, brandName) })

            if (StringUtils.isEmpty(typeId)) {
                // While a brand is set but no type is, a blank type chip is added. Tapping it
                // opens the car-type list.
                options.add(FilterOption().apply { initType("", "") })
            }
        }

        if (!StringUtils.isEmpty(typeId)) {
            options.add(FilterOption().also { it.initType(typeId, typeName) })
        }

        // Sort only updates the sort tab's label, as a side effect of building the list; nothing
        // is added to options.
        if (!StringUtils.isEmpty(sort)) {
            val filterOption = FilterOption().also { it.initSort(sort) }
            tvSort.text = filterOption.title
        }

        // A range gets a chip if either end is set; for example, ageMin="" with ageMax="4" still
        // adds an age chip.
        if (!StringUtils.isEmpty(ageMax) || !StringUtils.isEmpty(ageMin)) {
            options.add(FilterOption().also { it.initAge(ageMin, ageMax) })
        }

        if (!StringUtils.isEmpty(autoType)) {
            options.add(FilterOption().also { it.initAutoType(autoType) })
        }

        if (!StringUtils.isEmpty(color)) {
            options.add(FilterOption().also { it.initColor(color) })
        }

        if (!StringUtils.isEmpty(displacementMin) || !StringUtils.isEmpty(displacementMax)) {
            options.add(FilterOption().also { it.initDisplacement(displacementMin, displacementMax) })
        }

        if (!StringUtils.isEmpty(keyword)) {
            options.add(FilterOption().also { it.initKeyword(keyword) })
        }

        if (!StringUtils.isEmpty(mileMin) || !StringUtils.isEmpty(mileMax)) {
            options.add(FilterOption().also { it.initMile(mileMin, mileMax) })
        }

        if (!StringUtils.isEmpty(priceMin) || !StringUtils.isEmpty(priceMax)) {
            options.add(FilterOption().also { it.initPrice(priceMin, priceMax) })
        }

        if (!StringUtils.isEmpty(sizeType)) {
            options.add(FilterOption().also { it.initSizeType(sizeType) })
        }

        if (!StringUtils.isEmpty(source)) {
            options.add(FilterOption().also { it.initSource(source) })
        }

        return options
    }

    /**
     * A refresh shows the loading modal and goes back to page 1; a load-more raises the page
     * first. Every filter field is sent on every request.
     */
    private fun getCarList(isRefresh: Boolean) {
        if (isRefresh) {
            m.modal.showLoading(supportFragmentManager)
            currentPage = 1
        } else {
            currentPage++
        }
        storeService.searchCarList(
                ageMax,
                ageMin,
                autoType,
                brandId,
                color,
                displacementMax,
                displacementMin,
                keyword,
                location,
                mileMax,
                mileMin,
                priceMax,
                priceMin,
                sizeType,
                sort,
                source,
                typeId,
                currentPage,
                pageSize
        )
                .enqueue(object : CommonCallback<List<CarInfo>>() {
                    override fun onRespSuccess(data: CommonResp<List<CarInfo>>) {
                        super.onRespSuccess(data)
                        // The loading modal is only shown for a refresh, so success hides it only
                        // in that case.
                        if (isRefresh) {
                            m.modal.hideLoading()
                        }
                        val list = arrayListOf<CarFilter>()
                        // Each car returned becomes one car row.
                        for (carInfo in data.data) {
                            list.add(CarFilter(carInfo))
                        }

                        // On a refresh the chip header goes in at index 0 and the whole list is
                        // replaced; with no active filters there is no header row. A load-more
                        // appends car rows only.
                        if (isRefresh) {
                            val options = getOptions()
                            if (options.isNotEmpty()) {
                                list.add(0, CarFilter(options.toMutableList()))
                            }
                            filterAdapter.setNewInstance(list)
                        } else {
                            filterAdapter.addData(list)
                        }
                        // A short page marks the end of the list. A full page keeps load-more on,
                        // even when the next page turns out to be empty.
                        if (data.data.size < pageSize) {
                            filterAdapter.loadMoreModule.loadMoreEnd()
                        } else {
                            filterAdapter.loadMoreModule.loadMoreComplete()
                        }
                    }

                    override fun onRespFailure(data: CommonResp<List<CarInfo>>) {
                        super.onRespFailure(data)
                        m.modal.hideLoading()
                    }

                    // A load-more that failed gives its page back and lets the footer retry it.
                    override fun onComplete() {
                        super.onComplete()
                        // On success, loadMoreEnd or loadMoreComplete has already been called, so
                        // isLoading still being true here marks a load-more that did not succeed.
                        // After a refresh isLoading is false and the page stays at 1.
                        if (filterAdapter.loadMoreModule.isLoading) {
                            currentPage--
                            filterAdapter.loadMoreModule.loadMoreFail()
                        }
                    }
                })
    }

    /**
     * 显示价格弹窗
     */
    private fun showPricePop() {
        // Tapping the tab while its popup is showing just closes it; the dismiss listener then
        // clears the tab highlight.
        if (pricePopupWindow != null && pricePopupWindow!!.isShowing) {
            pricePopupWindow!!.dismiss()
            return
        }

        // Working copy seeded with the current bounds. The seek bar edits only this copy, and only
        // Complete writes it back, so closing the popup any other way discards the slider changes.
        val filterOption = FilterOption().also { it.initPrice(priceMin, priceMax) }

        // Highlights the tab and its direct children until the dismiss listener clears them.
        setFilterSelected(true, llPrice)

        val wrapView = layoutInflater.inflate(R.layout.pop_filter_price, null)
        val window = PopupWindow(wrapView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        pricePopupWindow = window

        // The background drawable together with outside-touchable lets a tap outside the popup
        // close it.
        window.setBackgroundDrawable(ColorDrawable())
        window.isOutsideTouchable = true
        window.isFocusable = true
        window.isTouchable = true

        val rvPrice = wrapView.findViewById<RecyclerView>(R.id.gridPrice)
        rvPrice.layoutManager = GridLayoutManager(this, 3)
        // Preset ranges for a 3-column grid, where "" is an open end. The first entry leaves both
        // ends empty, which means no price filter; the last sets only a minimum.
        val options = mutableListOf(
                FilterOption("", "", FilterOption.TYPE_PRICE),
                FilterOption("", "3", FilterOption.TYPE_PRICE),
                FilterOption("3", "5", FilterOption.TYPE_PRICE),

                FilterOption("5", "10", FilterOption.TYPE_PRICE),
                FilterOption("10", "15", FilterOption.TYPE_PRICE),
                FilterOption("15", "20", FilterOption.TYPE_PRICE),

                FilterOption("20", "30", FilterOption.TYPE_PRICE),
                FilterOption("30", "60", FilterOption.TYPE_PRICE),
                FilterOption("60", "", FilterOption.TYPE_PRICE)
        )
        val priceAdapter = PopFilterOptionAdapter(options, filterOption, false)
        rvPrice.adapter = priceAdapter
        rvPrice.addItemDecoration(GridSpacingItemDecoration(3, ConvertUtils.dp2px(13f), true))

        // Picking a preset applies it straight away and closes the popup, without going through
        // Complete.
        priceAdapter.setOnItemClickListener { adapter, _, position ->
            val item = priceAdapter.getItem(position)
            priceMin = item.priceMin
            priceMax = item.priceMax

            getCarList(true)

            pricePopupWindow!!.dismiss()
        }

        val seekBar = wrapView.findViewById<RangeSeekBar>(R.id.seekBar)
        val tvPriceRange = wrapView.findViewById<TextView>(R.id.tvPriceRange)
        // The slider covers 0 to 50 and always starts at the full range, not at the current price.
        // Its top mark stands for no upper limit.
        seekBar.setRange(0f, 50f)
        seekBar.setTickMarkTextArray(arrayOf("0", "10", "20", "30", "40", "不限"))
        seekBar.setProgress(0f, 50f)
        seekBar.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(view: RangeSeekBar?, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
                // Both ends round up, and 0 or 50 become an open end. For example, 12.3 to 50
                // gives priceMin "13" and priceMax "", so the label shows a lower bound only.
                val pMax = ceil(rightValue).toInt()
                val pMin = ceil(leftValue).toInt()
                filterOption.initPrice(if (pMin == 0) "" else pMin.toString(), if (pMax == 50) "" else pMax.toString())
                tvPriceRange.text = filterOption.title
            }

            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
            }

            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
            }

        })

        val btnComplete = wrapView.findViewById<Button>(R.id.btnComplete)
        btnComplete.setOnClickListener {
            priceMin = filterOption.priceMin
            priceMax = filterOption.priceMax

            getCarList(true)

            pricePopupWindow!!.dismiss()
        }

        // The popup drops down 10 px below the price tab, across the full width.
        pricePopupWindow!!.showAsDropDown(llPrice, 0, 10)
        window.setOnDismissListener {
            setFilterSelected(false, llPrice)
        }
    }

    private fun showSortPop() {
        if (sortPopupWindow != null && sortPopupWindow!!.isShowing) {
            sortPopupWindow!!.dismiss()
            return
        }

        // The current sort is handed to the adapter as the selected choice.
        val filterOption = FilterOption().also { it.initSort(sort) }

        setFilterSelected(true, llSort)

        // Three fixed sort choices. A tap sets sort, refreshes and closes; the refresh then shows
        // the choice's title in tvSort through getOptions.
        val filterSortAdapter = FilterSortAdapter(mutableListOf(
                FilterOption("1", FilterOption.TYPE_SORT),
                FilterOption("2", FilterOption.TYPE_SORT),
                FilterOption("3", FilterOption.TYPE_SORT)
        ), filterOption)
        val wrapView = layoutInflater.inflate(R.layout.pop_filter_sort, null)
        val window = PopupWindow(wrapView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        sortPopupWindow = window

        window.setBackgroundDrawable(ColorDrawable())
        window.isOutsideTouchable = true
        window.isFocusable = true
        window.isTouchable = true

        val lstSort = wrapView.findViewById<RecyclerView>(R.id.lstSort)
        lstSort.adapter = filterSortAdapter
        lstSort.layoutManager = LinearLayoutManager(this)

        filterSortAdapter.setOnItemClickListener { adapter, view, position ->
            sort = filterSortAdapter.getItem(position).sort
            getCarList(true)

            sortPopupWindow!!.dismiss()
        }

        sortPopupWindow!!.showAsDropDown(llSort, 0, 10)

        window.setOnDismissListener {
            setFilterSelected(false, llSort)
        }
    }

    /**
     * 显示更多条件弹窗
     */
    private fun showCommonPop() {
        if (commonPopupWindow != null && commonPopupWindow!!.isShowing) {
            commonPopupWindow!!.dismiss()
            return
        }

        val wrapView = layoutInflater.inflate(R.layout.pop_filter_common, null)
        val window = PopupWindow(wrapView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        commonPopupWindow = window

        window.setBackgroundDrawable(ColorDrawable())
        window.isOutsideTouchable = true
        window.isFocusable = true
        window.isTouchable = true

        setFilterSelected(true, llFilter)

        // Treats the four size-level views below as one single-choice group.
        val groupHelper = OptionsGroupHelper()

        // Working copies seeded from the current fields. The controls edit only these; Complete
        // copies them back and Reset only resets the controls, so closing without Complete changes
        // nothing.
        val filterAge = FilterOption(ageMin, ageMax, FilterOption.TYPE_AGE)
        val filterMile = FilterOption(mileMin, mileMax, FilterOption.TYPE_MILE)
        val filterAutoType = FilterOption(autoType, FilterOption.TYPE_AUTO_TYPE)
        val filterColor = FilterOption(color, FilterOption.TYPE_COLOR)
        val filterSource = FilterOption(source, FilterOption.TYPE_SOURCE)
        val filterDisplacement = FilterOption(displacementMin, displacementMax, FilterOption.TYPE_DISPLACEMENT)

        // The popup is shown before its controls are wired up; the dismiss listener clears the tab
        // highlight.
        window.showAsDropDown(llFilter, 0, 10)
        window.setOnDismissListener {
            setFilterSelected(false, llFilter)
        }

        // 车辆级别
        val llSUV = wrapView.findViewById<LinearLayout>(R.id.llSUV)
        val llBusinessCar = wrapView.findViewById<LinearLayout>(R.id.llBusinessCar)
        val llSportsCar = wrapView.findViewById<LinearLayout>(R.id.llSportsCar)
        val llSuv = wrapView.findViewById<LinearLayout>(R.id.llSuv)

        // 车辆级别分组
        groupHelper.setOptions(
                OptionsGroupHelper.OptionData(1, llSUV, "1"),
                OptionsGroupHelper.OptionData(2, llSuv, "2"),
                OptionsGroupHelper.OptionData(3, llBusinessCar, "3"),
                OptionsGroupHelper.OptionData(4, llSportsCar, "4")
        )
        if (!StringUtils.isEmpty(sizeType)) {
            groupHelper.setCurrentOption(sizeType.toInt())
        }
        groupHelper.setListener(object : OptionsGroupHelper.SimpleListener() {
            override fun onBeforeClick(optionData: OptionsGroupHelper.OptionData): Boolean {
                return false
            }
        })

        // 车龄
        val ageSeekBar = wrapView.findViewById<RangeSeekBar>(R.id.ageSeekBar)
        val tvAgeRange = wrapView.findViewById<TextView>(R.id.tvAgeRange)
        // Age runs from 0 to 10, where 10 means no upper limit. An empty field maps to the
        // matching end; for example, ageMin="2" with ageMax="" starts at 2 to 10.
        ageSeekBar.setRange(0f, 10f)
        ageSeekBar.setProgress(if (StringUtils.isEmpty(ageMin)) 0f else ageMin.toFloat(), if (StringUtils.isEmpty(ageMax)) 10f else ageMax.toFloat())
        ageSeekBar.setTickMarkTextArray(arrayOf("0", "2", "4", "6", "8", "不限"))
        ageSeekBar.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(view: RangeSeekBar?, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
                // Ends round up, and 0 or 10 become "". For example, 3.2 gives "4", so the age
                // chip reads from 4.
                val start = if (ceil(leftValue).toInt() == 0) "" else ceil(leftValue).toInt().toString()
                val end = if (ceil(rightValue).toInt() == 10) "" else ceil(rightValue).toInt().toString()
                filterAge.initAge(start, end)
                tvAgeRange.text = filterAge.title
            }

            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
            }

            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
            }

        })

        // 里程
        val mileSeekBar = wrapView.findViewById<RangeSeekBar>(R.id.mileSeekBar)
        val tvMileRange = wrapView.findViewById<TextView>(R.id.tvMileRange)
        // Mileage uses the same scheme from 0 to 15, with 15 meaning no upper limit.
        mileSeekBar.setRange(0f, 15f)
        mileSeekBar.setProgress(if (StringUtils.isEmpty(mileMin)) 0f else mileMin.toFloat(), if (StringUtils.isEmpty(mileMax)) 15f else mileMax.toFloat())
        mileSeekBar.setTickMarkTextArray(arrayOf("0", "3", "6", "9", "12", "不限"))
        mileSeekBar.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(view: RangeSeekBar?, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
                val start = if (ceil(leftValue).toInt() == 0) "" else ceil(leftValue).toInt().toString()
                val end = if (ceil(rightValue).toInt() == 15) "" else ceil(rightValue).toInt().toString()
                filterMile.initMile(start, end)
                tvMileRange.text = filterMile.title
            }

            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
            }

            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
            }

        })

        // 变速器
        val lstAutoType = wrapView.findViewById<RecyclerView>(R.id.lstAutoType)
        // Each fixed-choice grid gets its working copy as the current selection through
        // initOptions.
        initOptions(
                lstAutoType,
                mutableListOf(
                        FilterOption("1", FilterOption.TYPE_AUTO_TYPE),
                        FilterOption("2", FilterOption.TYPE_AUTO_TYPE),
                        FilterOption("3", FilterOption.TYPE_AUTO_TYPE)
                ),
                filterAutoType
        )

        // 排量
        val lstDisplacement = wrapView.findViewById<RecyclerView>(R.id.lstDisplacement)
        // Displacement ranges; "" is an open end at either side.
        initOptions(
                lstDisplacement,
                mutableListOf(
                        FilterOption("", "1.0", FilterOption.TYPE_DISPLACEMENT),
                        FilterOption("1.0", "1.6", FilterOption.TYPE_DISPLACEMENT),
                        FilterOption("1.6", "2.0", FilterOption.TYPE_DISPLACEMENT),
                        FilterOption("2.0", "3.0", FilterOption.TYPE_DISPLACEMENT),
                        FilterOption("3.0", "", FilterOption.TYPE_DISPLACEMENT)
                ),
                filterDisplacement
        )

        // 来源
        val lstSource = wrapView.findViewById<RecyclerView>(R.id.lstSource)
        initOptions(
                lstSource,
                mutableListOf(
                        FilterOption("1", FilterOption.TYPE_SOURCE),
                        FilterOption("2", FilterOption.TYPE_SOURCE),
                        FilterOption("3", FilterOption.TYPE_SOURCE)
                ),
                filterSource
        )

        // 颜色
        val lstColor = wrapView.findViewById<RecyclerView>(R.id.lstColor)
        initOptions(
                lstColor,
                mutableListOf(
                        FilterOption("1", FilterOption.TYPE_COLOR),
                        FilterOption("2", FilterOption.TYPE_COLOR),
                        FilterOption("3", FilterOption.TYPE_COLOR),
                        FilterOption("4", FilterOption.TYPE_COLOR),
                        FilterOption("5", FilterOption.TYPE_COLOR),
                        FilterOption("6", FilterOption.TYPE_COLOR),
                        FilterOption("7", FilterOption.TYPE_COLOR),
                        FilterOption("8", FilterOption.TYPE_COLOR),
                        FilterOption("0", FilterOption.TYPE_COLOR)
                ),
                filterColor
        )

        val btnReset = wrapView.findViewById<Button>(R.id.btnReset)
        val btnComplete = wrapView.findViewById<Button>(R.id.btnComplete)
        // Reset puts every control back to no filter but leaves the activity fields and the popup
        // as they are. Only Complete applies the cleared values.
        btnReset.setOnClickListener {
            groupHelper.reset()
            ageSeekBar.setProgress(0f, 10f)// 车龄
            mileSeekBar.setProgress(0f, 15f)// 里程
            (lstAutoType.adapter as PopFilterOptionAdapter).reset()// 变速器
            (lstDisplacement.adapter as PopFilterOptionAdapter).reset()// 排量
            (lstSource.adapter as PopFilterOptionAdapter).reset()// 来源
            (lstColor.adapter as PopFilterOptionAdapter).reset()// 颜色
        }

        // Copies every working value back, including the size level from the group, then refreshes
        // and closes the popup.
        btnComplete.setOnClickListener {
            ageMin = filterAge.ageMin
            ageMax = filterAge.ageMax
            mileMin = filterMile.mileMin
            mileMax = filterMile.mileMax
            autoType = filterAutoType.autoType
            color = filterColor.color
            source = filterSource.source
            // Option -1 means nothing is selected in the level group (after Reset). In that case
            // sizeType is cleared.
            sizeType = if (groupHelper.getCurrentOption() > 0) groupHelper.getCurrentOption().toString() else ""
            displacementMin = filterDisplacement.displacementMin
            displacementMax = filterDisplacement.displacementMax

            getCarList(true)

            commonPopupWindow!!.dismiss()
        }
    }

    /**
     * Sets up a 3-column grid with 13 dp spacing, the same grid the price popup uses, and passes
     * the current option as the selection.
     */
    private fun initOptions(lst: RecyclerView, options: MutableList<FilterOption>, currentOption: FilterOption) {
        lst.layoutManager = GridLayoutManager(this, 3)
        lst.adapter = PopFilterOptionAdapter(options, currentOption, true)
        lst.addItemDecoration(GridSpacingItemDecoration(3, ConvertUtils.dp2px(13f), true))
    }

    /**
     * Only the container and its direct children change; deeper descendants keep their selected
     * state.
     */
    private fun setFilterSelected(isSelected: Boolean, container: ViewGroup) {
        container.isSelected = isSelected
        val childCount = container.childCount
        for (i in 0 until childCount) {
            container.getChildAt(i).isSelected = isSelected
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RESULT_OK is handled, so backing out of the brand or type screen leaves the filters
        // as they were.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_BRAND -> {
                    // The brand comes back as JSON under "extra_brand". Choosing a new brand
                    // clears the type, because types belong to a brand.
                    val brand = GsonUtils.fromJson(data!!.getStringExtra("extra_brand"), Brand::class.java)
                    brandId = brand.id.toString()
                    brandName = brand.name

                    typeId = ""
                    typeName = ""
                    getCarList(true)
                }
                REQUEST_CAR_TYPE -> {
                    // The type comes back as JSON under "extra_car_type". The brand is kept, since
                    // the type list was opened for that brand.
                    val carType = GsonUtils.fromJson(data!!.getStringExtra("extra_car_type"), CarType::class.java)
                    typeId = carType.id.toString()
                    typeName = carType.name

                    getCarList(true)
                }
            }
        }
    }

    override fun onClick(v: View) {
        // The clicked view is matched by identity against the synthetic view references.
        when (v) {
            rlLeft -> {
                finish()
            }
            llLocation -> {
                // The activity is passed as the listener, so the chosen city arrives in
                // onOptionsSelect.
                Picker.INSTANCE.showOptionsPicker(this, cityList, false, this)
            }
            llBrand -> {
                ActivityUtils.startActivityForResult(this, BrandListActivity::class.java, REQUEST_BRAND)
            }
            llPrice -> {
                showPricePop()
            }
            llSort -> {
                showSortPop()
            }
            llFilter -> {
                showCommonPop()
            }
        }
    }

    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
        // Only the first index is used, as cityList has a single level; it applies the city and
        // refreshes.
        val cityOption = cityList[options1]
        tvCity.text = cityOption.name
        location = cityOption.key

        getCarList(true)
    }
}
