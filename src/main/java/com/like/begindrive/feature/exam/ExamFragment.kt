/*
 * Runs the exam home screen. Three tabs swap subject child fragments into one container, and a
 * carousel of banners from the server opens internal screens or web pages. A city setting (常州 or
 * 扬州) decides whether the subject-three tab is shown. On view creation the fragment registers with
 * EventBus, then initView sets up the tabs and shows the stored city, initData stores a default
 * city, builds the Updater shared by both SubjectFragment instances and loads the banners, and
 * initEvent wires the clicks. The city is kept in PropertiesHandler under "city"; the picker and
 * location events change it, and each change is followed by initLocation to redraw.
 */
package com.like.begindrive.feature.exam

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.baidu.location.BDLocation
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.like.begindrive.R
import com.like.begindrive.base.BaseFragment
import com.like.begindrive.core.CommonEvent
import com.like.begindrive.core.ModalUtils
import com.like.begindrive.core.Picker
import com.like.begindrive.core.PickerOption
import com.like.begindrive.core.Updater
import com.like.begindrive.feature.auth.LoginActivity
import com.like.begindrive.feature.news.CivilizedDrivingActivity
import com.like.begindrive.feature.search.SearchActivity
import com.like.begindrive.feature.sign.SignInDlgFragment
import com.like.begindrive.feature.web.WebActivity
import com.like.begindrive.retrofit.CommonCallback
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.resp.user.SignInRecord
import com.like.begindrive.retrofit.service.CommonService
import com.like.begindrive.retrofit.service.ExamService
import com.like.begindrive.retrofit.service.UserService
import com.like.begindrive.storage.sp.PropertiesHandler
import com.like.begindrive.storage.sp.UserHandler
import com.like.begindrive.widget.OptionsGroupHelper
import com.youth.banner.Banner

import java.util.Date
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ExamFragment : BaseFragment(),
    OptionsGroupHelper.OptionListener,
    View.OnClickListener {
    private val userService: UserService = RetrofitUtil.INSTANCE.getService(UserService::class.java)
    /**
     * Assigned in initData before getBanner is called there, so banner clicks that read updateData
     * find it set.
     */
    private lateinit var updater: Updater
    private val groupHelper: OptionsGroupHelper = OptionsGroupHelper()
    private var examBannerAdapter: ExamBannerAdapter? = null//首页Banner适配器
    private val subject1Fragment = SubjectFragment.newInstance(1)//科目一考试界面
    private val subject3Fragment = Subject3Fragment()//科目三考试界面
    private val subject4Fragment = SubjectFragment.newInstance(4)//科目四考试界面
    /**
     * onSelectedChange sets this to subject1Fragment or subject4Fragment. Choosing option 2 shows
     * subject3Fragment without changing it, and banner clicks act on whichever fragment it holds.
     */
    private var currentFragment = subject1Fragment
    private val examService: ExamService = RetrofitUtil.INSTANCE.getService(ExamService::class.java)//考试相关网络服务
    private val commonService: CommonService = RetrofitUtil.INSTANCE.getService(CommonService::class.java)//公共网络服务
    private val signInDlgFragment = SignInDlgFragment()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with the unregister in onDestroyView, so a view made again registers again.
        EventBus.getDefault().register(this)
        initView()
        initData()
        initEvent()
    }

    /**
     * Returns early when the fragment is detached, because requireActivity would throw. Otherwise
     * it makes the status bar white with dark icons and pushes the search bar down by the status
     * bar height.
     */
    fun initStatusBar() {
        if (activity == null) {
            return
        }
        BarUtils.setStatusBarColor(requireActivity(), ColorUtils.getColor(R.color.white))
        BarUtils.setStatusBarLightMode(requireActivity(), true)
        BarUtils.addMarginTopEqualStatusBarHeight(requireView().findViewById<ConstraintLayout>(R.id.clSearch))
    }

    fun initData() {
        // With no stored city yet, 常州 is stored. initView has already shown a stored value, and
        // the initLocation call below redraws with 常州 when it was just stored.
        if (StringUtils.isEmpty(PropertiesHandler.INSTANCE.getValue("city", ""))) {
            PropertiesHandler.INSTANCE.setValue("city", "常州")
        }
        initLocation()
        // Both SubjectFragment instances share this one Updater. It is given the fragment's child
        // manager and the question and record DAOs, and checkUpdate(true, true) starts a check at
        // once.
        updater = Updater(requireContext(), commonService,
            m.getQuestionDaoSession().examQuestionDao,
            m.getDefaultDaoSession().questionExtraDao,
            m.getDefaultDaoSession().wrongRecordDao,
            m.getDefaultDaoSession().questionCollectDao,
            m.getDefaultDaoSession().answerRecordDao, childFragmentManager)
        updater.checkUpdate(true, true)
        subject1Fragment.setUpdater(updater)
        subject4Fragment.setUpdater(updater)
        // The banner is shown and the ad area hidden whatever the city is; initAd does the same
        // only for 扬州.
        requireView().findViewById<Banner<*, *>>(R.id.banner).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.rlAd).visibility = View.GONE
        getBanner()
    }

    private fun initView() {
        initStatusBar()
        groupHelper.setOptions(
            OptionsGroupHelper.OptionData(0, requireView().findViewById(R.id.llSubject1), null),
            OptionsGroupHelper.OptionData(1, requireView().findViewById(R.id.llSubject4), null),
            OptionsGroupHelper.OptionData(2, requireView().findViewById(R.id.llSubject3), null)
        )

        // The listener is attached before setCurrentOption(0), so the first selection can be
        // reported to onSelectedChange. Tab ids 0, 1 and 2 stand for subjects one, four and three.
        groupHelper.setListener(this)
        groupHelper.setCurrentOption(0)
        initLocation()
    }

    private fun initEvent() {
        requireView().findViewById<LinearLayout>(R.id.llSearch).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlSign).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llLocation).setOnClickListener(this)
    }

    /**
     * Redraws from the stored city, and an empty value leaves tvCity as it was. For 扬州 the
     * subject-three tab is hidden, and if that tab was selected, option 0 is selected first. Any
     * other city shows the tab again.
     */
    private fun initLocation() {
        val city = PropertiesHandler.INSTANCE.getValue("city", "")
        if (!StringUtils.isEmpty(city)) {
            requireView().findViewById<TextView>(R.id.tvCity).text = city
        }
        if (city == "扬州") {
            if (groupHelper.getCurrentOption() == 2) {
                groupHelper.setCurrentOption(0, false)
            }
            requireView().findViewById<LinearLayout>(R.id.llSubject3).visibility = View.GONE

        } else {
            requireView().findViewById<LinearLayout>(R.id.llSubject3).visibility = View.VISIBLE
        }
    }

    /**
     * 初始化广告位
     */
    private fun initAd() {
        val city = PropertiesHandler.INSTANCE.getValue("city", "")
        // Any other city leaves the banner and the ad area as they are.
        if (city == "扬州") {
            requireView().findViewById<Banner<*, *>>(R.id.banner).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rlAd).visibility = View.GONE
            getBanner()
        }
    }

    /**
     * 设置首页的Banner
     */
    private fun initBanner(data: List<com.like.begindrive.retrofit.resp.exam.Banner>) {
        // Each call builds a new adapter that replaces the earlier one. The click listener reads
        // the field when a click happens, so it uses the adapter set most recently.
        examBannerAdapter = ExamBannerAdapter(data)
        requireView().findViewById<Banner<com.like.begindrive.retrofit.resp.exam.Banner, ExamBannerAdapter>>(R.id.banner).setAdapter(examBannerAdapter)
        requireView().findViewById<Banner<com.like.begindrive.retrofit.resp.exam.Banner, ExamBannerAdapter>>(R.id.banner).setOnBannerListener { _, position ->
            if (examBannerAdapter == null) {
                return@setOnBannerListener
            }
            // position is the item index that the carousel passes to its callback.
            val banner = examBannerAdapter!!.getData(position)
            // Type 0 acts on restraint, and a restraint value matching neither case does nothing.
            // Any other redirectType opens redirectUrl in WebActivity under the key extra_url.
            if (banner.redirectType == 0) {//内部地址跳转
                when (banner.restraint) {
                    "wmjs" -> ActivityUtils.startActivity(CivilizedDrivingActivity::class.java)
                    "xshd500" -> {
                        // When the Updater has no updateData, or that data has no openactivy, 0 is
                        // passed on.
                        val openactivy = updater.updateData?.openactivy ?: 0
                        currentFragment.toSpecial500Exam(openactivy)
                    }
                }
            } else {//外部链接跳转
                val bundle = Bundle()
                bundle.putString("extra_url", banner.redirectUrl)
                ActivityUtils.startActivity(bundle, WebActivity::class.java)
            }
        }
    }

    /**
     * 获取首页Banner
     */
    private fun getBanner() {
        examService.getBanner(1).enqueue(object : CommonCallback<List<com.like.begindrive.retrofit.resp.exam.Banner>>() {
            override fun onRespSuccess(data: CommonResp<List<com.like.begindrive.retrofit.resp.exam.Banner>>) {
                super.onRespSuccess(data)
                // Each successful response builds a new adapter, so the banner is rebuilt rather
                // than updated. A reply after the view is gone is dropped; a new view asks again.
                if (view != null) initBanner(data.data)
            }

        })
    }

    override fun onBeforeClick(optionData: OptionsGroupHelper.OptionData): Boolean {
        return false
    }

    override fun onOptionClick(optionData: OptionsGroupHelper.OptionData) {

    }

    /**
     * Each selection replaces the container's content with the fragment for that id. Ids other
     * than 0, 1 and 2 change nothing.
     */
    override fun onSelectedChange(optionData: OptionsGroupHelper.OptionData) {

        if (optionData.id == 0) {
            FragmentUtils.replace(this.childFragmentManager, subject1Fragment, R.id.flContainer)
            currentFragment = subject1Fragment
        } else if (optionData.id == 1) {
            FragmentUtils.replace(this.childFragmentManager, subject4Fragment, R.id.flContainer)
            currentFragment = subject4Fragment
        } else if (optionData.id == 2) {
            FragmentUtils.replace(this.childFragmentManager, subject3Fragment, R.id.flContainer)
        }
    }

    /**
     * Needs a logged-in user, because getUserInfo()!! throws otherwise; onClick checks this before
     * calling. The reply holds one flag per weekday, and today's flag decides between the sign-in
     * dialog and a toast.
     */
    private fun checkSignIn() {
        userService.getSignInRecords(UserHandler.INSTANCE.getUserInfo()!!.id).enqueue(object : CommonCallback<SignInRecord>() {
            override fun onRespSuccess(data: CommonResp<SignInRecord>) {
                super.onRespSuccess(data)
                // A reply after the view is gone has no screen to show the dialog on.
                if (view == null) return
                val record = data.data
                // The weekday name comes from TimeUtils.getUSWeek and is lowercased. For example,
                // a Wednesday gives "wednesday" and selects record.wednesday. A name outside the
                // seven gives 0, which counts as not signed in.
                val signIn = when (TimeUtils.getUSWeek(Date()).lowercase(Locale.getDefault())) {
                    "monday" -> {
                        record.monday
                    }
                    "tuesday" -> {
                        record.tuesday
                    }
                    "wednesday" -> {
                        record.wednesday
                    }
                    "thursday" -> {
                        record.thursday
                    }
                    "friday" -> {
                        record.friday
                    }
                    "saturday" -> {
                        record.staurday
                    }
                    "sunday" -> {
                        record.sunday
                    }
                    else -> {
                        0
                    }
                }
                // Only 1 counts as signed in; 0 or any other value opens the dialog. The same
                // dialog instance is reused on every click.
                if (signIn != 1) {
                    signInDlgFragment.show(childFragmentManager, "sign_in_dlg")
                } else {
                    ModalUtils.INSTANCE.showToast("今天已经打过卡")
                }
            }
        })
    }

    /**
     * Finds which view was clicked by comparing v against views looked up again from the current
     * view.
     */
    override fun onClick(v: View) {
        if (v == requireView().findViewById<LinearLayout>(R.id.llSearch)) {
            val bundle = Bundle()
            // Option 0 sends subject 1, and options 1 and 2 both send subject 4.
            bundle.putInt("extra_subject", if (groupHelper.getCurrentOption() == 0)
                1
            else
                4)
            ActivityUtils.startActivity(bundle, SearchActivity::class.java)
        } else if (v == requireView().findViewById<RelativeLayout>(R.id.rlSign)) {
            if (UserHandler.INSTANCE.getUserInfo() != null) {
                checkSignIn()
            } else {
                ModalUtils.INSTANCE.showToast("请先登录")
                ActivityUtils.startActivity(LoginActivity::class.java)
            }
        } else if (v == requireView().findViewById<LinearLayout>(R.id.llLocation)) {
            // Picker index 0 means 常州 and any other index means 扬州; the PickerOption ids 1 and 2
            // are not read here. Picking the city already stored changes nothing, but it still
            // counts as a manual choice.
            Picker.INSTANCE.showOptionsPicker(requireContext(),
                mutableListOf(PickerOption(1, "常州"), PickerOption(2, "扬州")),
                false) { options1: Int, _: Int, _: Int, _: View ->
                val oldCity = PropertiesHandler.INSTANCE.getValue("city", "")
                if (options1 == 0) {
                    if (oldCity != "常州") {
                        PropertiesHandler.INSTANCE.setValue("city", "常州")
                        // Subscribers hear of the change before this screen redraws through
                        // initLocation.
                        EventBus.getDefault().post(CommonEvent("onCityChange", "常州"))
                        initLocation()
                    }
                } else {
                    if (oldCity != "扬州") {
                        PropertiesHandler.INSTANCE.setValue("city", "扬州")
                        EventBus.getDefault().post(CommonEvent("onCityChange", "扬州"))
                        initLocation()
                    }
                }
                // Set after every pick, so later onReceiveLocation events stop overriding the
                // city.
                PropertiesHandler.INSTANCE.setValue("isCityAutoChange", false)
            }
        }
    }

    /**
     * Only onReceiveLocation is handled, and only while isCityAutoChange is still true, which is
     * its default. A located city name containing 扬州 maps to 扬州, and every other city maps to 常州.
     * The stored value and the screen change only when the result differs from the stored city,
     * and unlike the picker this posts no onCityChange event.
     */
    @Subscribe
    fun onGetEvent(event: CommonEvent) {
        if (event.eventName == "onReceiveLocation") {
            val isCityAutoChange = PropertiesHandler.INSTANCE.getValue("isCityAutoChange", true)
            if (isCityAutoChange) {
                val bdLocation = event.data as BDLocation?
                val locatedCity = bdLocation!!.city
                var city = "常州"
                if (locatedCity.contains("扬州")) {
                    city = "扬州"
                }
                val oldCity = PropertiesHandler.INSTANCE.getValue("city", "")
                if (city != oldCity) {
                    PropertiesHandler.INSTANCE.setValue("city", city)
                    requireView().findViewById<TextView>(R.id.tvCity).text = city
                    initLocation()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Matches the register in onViewCreated. The handlers call requireView, which would throw
        // once the view is gone.
        EventBus.getDefault().unregister(this)
    }
}
