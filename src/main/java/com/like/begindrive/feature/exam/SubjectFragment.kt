/*
 * Drives one subject's practice screen, with subjectType read from the fragment arguments and
 * mapped to a course code. When the view is created, it fetches the special-500 data once. Each
 * onResume recomputes the answered/total counter from two local DAO sessions and re-fetches this
 * month's new question ids. Clicks open the matching activity or start a practice through
 * NavigateHandler, and some paths first pass checkVip. While the view exists, EventBus events
 * about car type or question changes trigger targeted refreshes.
 */
package com.like.begindrive.feature.exam

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.like.begindrive.R
import com.like.begindrive.base.BaseFragment
import com.like.begindrive.core.CommonEvent
import com.like.begindrive.core.Updater
import com.like.begindrive.entity.dao.ExamQuestionDao
import com.like.begindrive.entity.dao.QuestionExtraDao
import com.like.begindrive.feature.answer.ExamMockActivity
import com.like.begindrive.feature.answer.handler.NavigateHandler
import com.like.begindrive.feature.collected.CollectedSubjectActivity
import com.like.begindrive.feature.findds.FindDSActivity
import com.like.begindrive.feature.gift.GiftActivity
import com.like.begindrive.feature.icon.IconExamActivity
import com.like.begindrive.feature.special.SpecialExamActivity
import com.like.begindrive.feature.strategy.IconStrategyActivity
import com.like.begindrive.feature.vip.VipActivity
import com.like.begindrive.feature.web.WebActivity
import com.like.begindrive.retrofit.CommonCallback
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.resp.exam.Special
import com.like.begindrive.retrofit.service.ExamService
import com.like.begindrive.storage.sp.CarTypeHandler
import com.like.begindrive.storage.sp.UserHandler
import kotlinx.android.synthetic.main.fragment_subject.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SubjectFragment : BaseFragment(), View.OnClickListener {
    companion object {

        /**
         * Stores the subject under "extra_subject", where the subjectType getter reads it back,
         * defaulting to 1 when missing.
         */
        fun newInstance(subjectType: Int): SubjectFragment {
            val fragment = SubjectFragment()
            fragment.arguments = Bundle().apply { putInt("extra_subject", subjectType) }
            return fragment
        }
    }

    // Kept in the arguments, so a fragment the system recreates keeps its subject.
    private val subjectType get() = arguments?.getInt("extra_subject", 1) ?: 1

    /**
     * Stays null until getSpecial500Exam succeeds; until then toSpecial500Exam does nothing at
     * all, not even the VIP check.
     */
    private var special500Exam: Special? = null
    private val examService =
        RetrofitUtil.INSTANCE.getService(ExamService::class.java)
    /**
     * Comma-joined question ids from getMonthSubject; empty until the first successful response.
     */
    private var monthSubject = ""
    /**
     * Overwritten in initData from subjectType before any request that uses it is sent.
     */
    private var course = "kemu1"
    /**
     * Supplied from outside through setUpdater; while it is null, the llSelected entry behaves as
     * not open and requires VIP.
     */
    private var updater: Updater? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Registered here and unregistered in onDestroyView, so events are handled while the
        // fragment has a view.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_subject, container, false);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initEvent()
    }

    override fun onResume() {
        super.onResume()
        // Both refresh on every resume, so the counter and monthly ids reflect answers or car-type
        // changes made on other screens.
        getSubjectCount()
        getMonthSubject()
    }

    fun setUpdater(updater: Updater) {
        this.updater = updater
    }

    private fun initEvent() {
        rlExamSort.setOnClickListener(this)
        llExamSpecial.setOnClickListener(this)
        llExamCollect.setOnClickListener(this)
        llExamIcon.setOnClickListener(this)
        rlExamMock.setOnClickListener(this)
        llExamSkill.setOnClickListener(this)
        llRandom.setOnClickListener(this)
        llSelected.setOnClickListener(this)
        ivCate1.setOnClickListener(this)
        ivCate2.setOnClickListener(this)
        ivCate3.setOnClickListener(this)
        iv121231.setOnClickListener(this)
        iv121232.setOnClickListener(this)
        ivBuyVip.setOnClickListener(this)
        ivMonthSubject.setOnClickListener(this)
    }

    private fun initData() {
        // Only subject 1 maps to "kemu1"; any other value, e.g. 4, yields "kemu3". This must run
        // before getSpecial500Exam and before onResume's getMonthSubject, since both send course.
        course = if (subjectType == 1) "kemu1" else "kemu3"
        getSpecial500Exam()
    }

    private fun getSubjectCount() {
        // 获取某个车type和科目type下所有问题的数量
        val carType = CarTypeHandler.INSTANCE.getCarType()
        // The total comes from the question session and the answered count from the default
        // session; both are synchronous count queries on the calling thread, filtered by the same
        // car type and subject.
        val totalCount = m.getQuestionDaoSession().examQuestionDao.queryBuilder()
            .where(
                ExamQuestionDao.Properties.CarType.eq(carType),
                ExamQuestionDao.Properties.Subject.eq(subjectType)
            ).count()

        // 获取某个车type和科目type下已经作答的数量
        val answeredCount = m.getDefaultDaoSession().questionExtraDao.queryBuilder()
            .where(
                QuestionExtraDao.Properties.CarType.eq(carType),
                QuestionExtraDao.Properties.Subject.eq(subjectType),
                QuestionExtraDao.Properties.AnswerStatus.notEq(0)
            ).count()

        // For example, 120 answered rows out of 1300 questions show as "120/1300".
        tvExamOrderDesc.text = "${answeredCount}/${totalCount}"
    }

    /**
     * Returns false after opening VipActivity when the user is not VIP for this subject; callers
     * must stop on false.
     */
    private fun checkVip(): Boolean {
        if (!UserHandler.INSTANCE.isVip(subjectType)) {
            ActivityUtils.startActivity(VipActivity::class.java)
            return false
        }
        return true
    }

    override fun onClick(v: View?) {
        when (v) {
            // A null view returns early; every other branch compares v by reference with the
            // inflated views.
            null -> {
                return
            }
            ivBuyVip -> {
                ActivityUtils.startActivity(VipActivity::class.java)
            }
            llExamSpecial -> {
                var bundle = Bundle()
                bundle.putInt("extra_subject", subjectType)
                ActivityUtils.startActivity(bundle, SpecialExamActivity::class.java)
            }
            llExamIcon -> {
                ActivityUtils.startActivity(IconExamActivity::class.java)
            }
            rlExamSort -> {
                NavigateHandler.INSTANCE.navigateToPractice(
                    title = "顺序练习",
                    answerMode = "practice_order",
                    subject = subjectType
                )
            }
            rlExamMock -> {
                var bundle = Bundle()
                bundle.putInt("extra_subject", subjectType)
                ActivityUtils.startActivity(bundle, ExamMockActivity::class.java)
            }
            llExamCollect -> {
                var bundle = Bundle()
                bundle.putInt("extra_subject", subjectType)
                ActivityUtils.startActivity(bundle, CollectedSubjectActivity::class.java)
            }
            llExamSkill -> {
                if (!checkVip()) return
                NavigateHandler.INSTANCE.navigateToPractice(
                    title = "答题技巧",
                    answerMode = "practice_skill",
                    subject = subjectType
                )
            }
            llSelected -> {
                // Only openactivy equal to 1 skips the VIP check; a null updater, null data or any
                // other value passes 0.
                toSpecial500Exam(if (updater?.updateData?.openactivy == 1) 1 else 0)
            }

            llRandom -> {
                NavigateHandler.INSTANCE.navigateToPractice(
                    title = "随机练习",
                    answerMode = "practice_random",
                    subject = subjectType
                )
            }
            ivCate1 -> {
                ActivityUtils.startActivity(GiftActivity::class.java)
            }
            ivCate2 -> {
                ActivityUtils.startActivity(IconStrategyActivity::class.java)
            }
            ivCate3 -> {
                ActivityUtils.startActivity(FindDSActivity::class.java)
            }
            iv121231 -> {
                var b = Bundle()
                b.putString("extra_url", "https://js.122.gov.cn/#/app")
                b.putString("extra_title", "使用指南")
                ActivityUtils.startActivity(b, WebActivity::class.java)
            }
            iv121232 -> {
                var b = Bundle()
                b.putString("extra_url", "https://gab.122.gov.cn/m/login")
                b.putString("extra_title", "考试预约")
                ActivityUtils.startActivity(b, WebActivity::class.java)
            }
            ivMonthSubject -> {
                toMonthExam()
            }
        }
    }

    /**
     * Public, so it can be called from outside; the default isOpen of 0 enforces the VIP check.
     */
    fun toSpecial500Exam(isOpen: Int = 0) {
        special500Exam?.also {
            if (isOpen != 1) {
                if (!checkVip()) return
            }
            // The ids go through SPUtils under "extra_ids" rather than the bundle, and toMonthExam
            // writes the same key, so each launch overwrites the previous list.
            SPUtils.getInstance().put("extra_ids", special500Exam!!.content)
            NavigateHandler.INSTANCE.navigateToPractice(
                title = "驾起步精选题", answerMode = "special_500", subject = subjectType
            )
        }
    }

    private fun toMonthExam() {
        // Written as-is, even if getMonthSubject has not succeeded yet.
        SPUtils.getInstance().put("extra_ids", monthSubject)
        NavigateHandler.INSTANCE.navigateToPractice(
            title = "当月新增题目", answerMode = "practice_ids", subject = subjectType
        )
    }

    private fun getSpecial500Exam() {
        // Course and car type are read at call time, so a refetch after a car-type change uses the
        // new car type.
        examService.getSpecial500Exam(course, CarTypeHandler.INSTANCE.getCarType())
            .enqueue(object : CommonCallback<Special>() {

                override fun onRespSuccess(data: CommonResp<Special>) {
                    super.onRespSuccess(data)
                    // Only a successful response replaces the value, so a failed refetch leaves
                    // the previous car type's data in place.
                    special500Exam = data.data
                }

                override fun onComplete() {
                    super.onComplete()
                }
            })
    }

    private fun getMonthSubject() {
        examService.getMonthUpdate(CarTypeHandler.INSTANCE.getCarType(), course).enqueue(
            object : CommonCallback<List<String>>() {
                override fun onRespSuccess(data: CommonResp<List<String>>) {
                    super.onRespSuccess(data)
                    // For example, ids ["101", "205"] become "101,205".
                    monthSubject =
                        data.data.joinToString(separator = ",")
                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this);
    }

    @Subscribe()
    fun onGetEvent(event: CommonEvent) {
        // A car-type change recounts and refetches the special-500 data, while the monthly ids
        // wait for the next onResume; a question update only recounts. Other event names are
        // ignored.
        when (event.eventName) {
            "onCarTypeChange" -> {
                getSubjectCount()
                getSpecial500Exam()
            }
            "onQuestionUpdate" -> {
                getSubjectCount()
            }
        }
    }
}
