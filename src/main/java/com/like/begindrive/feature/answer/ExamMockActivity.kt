/*
 * Shows the mock-exam setup screen for one subject: it reads the subject from the intent, derives
 * the course, reads the car type and loads the exam rule from the exam service. For small cars it
 * also loads a predicted question set. When the rule arrives, setupView fills in the car-type
 * label and the time, question-count and pass-mark text. Two toggles choose real or mock mode and
 * whether to skip answered questions. The begin button needs a loaded rule and a logged-in user
 * before NavigateHandler opens the exam.
 */
package com.like.begindrive.feature.answer

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SPUtils
import com.like.begindrive.R
import com.like.begindrive.base.BaseActivity
import com.like.begindrive.core.ModalUtils
import com.like.begindrive.feature.answer.handler.NavigateHandler
import com.like.begindrive.feature.auth.LoginActivity
import com.like.begindrive.feature.exam.history.ExamHistoryActivity
import com.like.begindrive.retrofit.CommonCallback
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.resp.exam.ExamRule
import com.like.begindrive.retrofit.resp.exam.Special
import com.like.begindrive.retrofit.service.ExamService
import com.like.begindrive.storage.sp.CarTypeHandler
import com.like.begindrive.storage.sp.UserHandler
import com.like.begindrive.widget.toolbar.Menu
import com.like.begindrive.widget.toolbar.Toolbar

class ExamMockActivity : BaseActivity(), View.OnClickListener {

    companion object {

        const val EXTRA_SUBJECT = "extra_subject"
    }

    private val examService = RetrofitUtil.INSTANCE.getService(ExamService::class.java)

    private var carType = "car"
    private var subject = 1
    private var course = "kemu1" // kemu1/kemu3

    // 考试模式: true: 真实考试模式;false: 模拟考试模式，默认为模拟考试模式
    private var isExamModeSelected = false

    // 不考已答题目
    private var isUnExamSelected = false

    private var unExam = 0

    /**
     * Null until getExamRule succeeds; setupView and the begin button both return early while it
     * is null.
     */
    private var examRule: ExamRule? = null

    /**
     * Requested only when carType is "car", so for other types it stays null and the predict click
     * does nothing.
     */
    private var secretExam: Special? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exam_mock)

        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        BarUtils.setStatusBarLightMode(this, true)

        findViewById<Toolbar>(R.id.toolbar).apply {
            setTitle("模拟考试")
            setLeftAsBack(this@ExamMockActivity)
            setMenus(Menu(0, "历史成绩"))
        }

        findViewById<ImageView>(R.id.ivMode1Check)
            .isSelected = isExamModeSelected
        findViewById<ImageView>(R.id.ivMode2Check)
            .isSelected = isUnExamSelected
    }

    private fun initData() {
        // A missing extra defaults to subject 1, and any value other than 1 maps to kemu3; for
        // example, 4 gives "kemu3".
        subject = intent.getIntExtra(EXTRA_SUBJECT, 1)
        course = if (subject == 1) "kemu1" else "kemu3"
        // Read before either request, since both requests send carType together with course.
        carType = CarTypeHandler.INSTANCE.getCarType()
        if (carType == "car") {
            getSecretExam()
        }
        getExamRule()
    }

    private fun initEvent() {
        findViewById<ConstraintLayout>(R.id.clMode1)
            .setOnClickListener(this)

        findViewById<ConstraintLayout>(R.id.clMode2)
            .setOnClickListener(this)

        findViewById<TextView>(R.id.tvBeginExam)
            .setOnClickListener(this)

        findViewById<ConstraintLayout>(R.id.clPredict)
            .setOnClickListener(this)

        findViewById<Toolbar>(R.id.toolbar)
            .setOnItemClickListener { _, _, _ ->
                Bundle().apply {
                    putString("extra_course", course)
                }.let {
                    ActivityUtils.startActivity(it, ExamHistoryActivity::class.java)
                }
            }
    }

    private fun getExamRule() {
        // The loader is hidden in onComplete, not in onRespSuccess, so it is also dismissed when
        // the request does not succeed.
        ModalUtils.INSTANCE.showLoading(supportFragmentManager)

        examService.getExamRule(course, carType)
            .enqueue(object : CommonCallback<ExamRule>() {

                override fun onRespSuccess(data: CommonResp<ExamRule>) {
                    super.onRespSuccess(data)

                    examRule = data.data
                    setupView()
                }

                override fun onComplete() {
                    super.onComplete()

                    ModalUtils.INSTANCE.hideLoading()
                }
            })
    }

    private fun getSecretExam() {
        // No loader and no error handling here, so a failed request only leaves secretExam null.
        examService.getSecretExam(course, carType)
            .enqueue(object : CommonCallback<Special>() {
                override fun onRespSuccess(data: CommonResp<Special>) {
                    super.onRespSuccess(data)

                    secretExam = data.data
                }

                override fun onComplete() {
                    super.onComplete()

                }
            })
    }

    private fun setupView() {
        if (examRule == null) {
            return
        }

        // Any other car type leaves the label as the layout defines it.
        when (carType) {
            "bus" -> findViewById<TextView>(R.id.tvCarType).text = "考试车型：客车 A1/A3/B1"
            "car" -> findViewById<TextView>(R.id.tvCarType).text = "考试车型：小车 C1/C2/C3"
            "moto" -> findViewById<TextView>(R.id.tvCarType).text = "考试车型：摩托车 D/E/F"
            "truck" -> findViewById<TextView>(R.id.tvCarType).text = "考试车型：货车 A2/B2"
        }

        // Hidden for every non-car type, which matches getSecretExam being called only for cars.
        if (carType != "car") {
            findViewById<ConstraintLayout>(R.id.clPredict).visibility = View.GONE
        }

        // time is treated as seconds and divided with integer division; for example, 2700 gives 45
        // minutes.
        val minutes = examRule!!.time / 60
        // The allowed number of wrong answers is the share of score that can be lost, times the
        // question count, truncated. For example, total 100, pass 90 and 100 questions give 0.1 ×
        // 100 = 10; with 50 questions it gives 5.
        val wrongCount = ((examRule!!.totalScore - examRule!!.passScore) / 100f * examRule!!.questionCount).toInt()

        findViewById<TextView>(R.id.tvIntegralRule).text = "积分规则：模拟考试不能修改答案，每错1题扣1分，错题累计超过${wrongCount}道，考试不通过，系统自动提醒交卷。"
        findViewById<TextView>(R.id.tvExamStandard).text = "考试标准：${minutes}分钟，${examRule!!.questionCount}题"
        findViewById<TextView>(R.id.tvPassStandard).text = "合格标准：${examRule!!.passScore}分及格（满分${examRule!!.totalScore}分）"
    }

    override fun onClick(v: View?) {
        // The clicked view is compared by identity against each view, looked up again on every
        // click.
        if (v == findViewById<TextView?>(R.id.tvBeginExam)) {
            if (examRule == null) {
                return
            }
            // The rule check runs before the login check, so a tap made before the rule loads is
            // ignored without any prompt.
            if (UserHandler.INSTANCE.getUserInfo() == null) {
                ModalUtils.INSTANCE.showToast("请先登录")
                ActivityUtils.startActivity(LoginActivity::class.java)
                return
            }

            // Real mode sends "exam_real"; otherwise "exam_mock" is sent.
            val type = if (isExamModeSelected) "exam_real" else "exam_mock"
            NavigateHandler.INSTANCE.navigateToExam(
                type,
                subject,
                if (isUnExamSelected) 1 else 0,
                examRule!!
            )

        } else if (v == findViewById<ConstraintLayout?>(R.id.clMode1)) {
            // Each tap flips the flag, and the check icon mirrors the new value.
            isExamModeSelected = !isExamModeSelected
            findViewById<ImageView?>(R.id.ivMode1Check).isSelected = isExamModeSelected
        } else if (v == findViewById<ConstraintLayout?>(R.id.clMode2)) {
            isUnExamSelected = !isUnExamSelected
            findViewById<ImageView?>(R.id.ivMode2Check).isSelected = isUnExamSelected
        } else if (v == findViewById<ConstraintLayout?>(R.id.clPredict)) {
            secretExam?.let {
                // Spaces are stripped from content in place before it is stored, so later taps
                // store the same already-stripped string.
                it.content = it.content.replace(" ", "")
                SPUtils.getInstance()
                    .put("extra_ids", it.content)
                // The ids are written to shared preferences just before this call opens practice
                // in "practice_ids" mode.
                NavigateHandler.INSTANCE.navigateToPractice(
                    "考前押题",
                    "practice_ids",
                    subject
                )
            }
        }
    }

}
