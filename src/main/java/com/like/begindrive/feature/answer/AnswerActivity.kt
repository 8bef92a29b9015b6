/*
 * Runs a question-answering screen driven by the answer mode passed in the intent. That mode picks
 * a state handler, which decides which controls are visible, and a logic handler, which loads
 * banners and questions, runs the countdown and handles next and submit. Loaded questions go both
 * to the paging banner adapter and to a six-column index grid in a bottom sheet. Each page change
 * updates the current question, the bottom bar and the grid scroll. A committed answer arrives as
 * an EventBus event and triggers a background recount of right and wrong answers.
 */
package com.like.begindrive.feature.answer

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ThreadUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.like.begindrive.R
import com.like.begindrive.base.BaseActivity
import com.like.begindrive.core.CommonEvent
import com.like.begindrive.core.ModalUtils
import com.like.begindrive.entity.PaginationResult
import com.like.begindrive.entity.QuestionDetail
import com.like.begindrive.feature.answer.handler.logic.ILogicHandler
import com.like.begindrive.feature.answer.handler.logic.LogicCallback
import com.like.begindrive.feature.answer.handler.logic.LogicHandlerFactory
import com.like.begindrive.feature.answer.handler.state.IStateHandler
import com.like.begindrive.feature.answer.handler.state.StateHandlerFactory
import com.like.begindrive.feature.answer.handler.ui.AnswerUIHandler
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.exam.Banner
import com.like.begindrive.retrofit.resp.exam.ExamRule
import com.like.begindrive.retrofit.service.ExamService
import com.like.begindrive.storage.service.QuestionService
import com.like.begindrive.widget.count.CountDownTimer
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.youth.banner.listener.OnPageChangeListener
import kotlinx.android.synthetic.main.activity_answer.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Acts as the click listener for every tappable control and as the page-change listener of the
 * question banner, so one instance routes all user input to the handlers.
 */
class AnswerActivity : BaseActivity(), View.OnClickListener, OnPageChangeListener {
    companion object {
        const val EXTRA_SUBJECT = "extra_subject"      //科目
        const val EXTRA_CAR_TYPE = "extra_car_type"    //准考证类型--小车,摩托车等
        const val EXTRA_EXAM_RULE = "extra_exam_rule"  //考试规则
        const val EXTRA_TITLE = "extra_title"          //标题
        const val EXTRA_ANSWER_MODE = "extra_answer_mode"  //答题模式
        const val EXTRA_UN_EXAM = "extra_un_exam"
    }

    /**
     * Defaults to "order" and is replaced in initData by the intent extra before it selects both
     * handlers and configures the question adapter.
     */
    private var answerMode = "order"
    private lateinit var stateHandler: IStateHandler
    private lateinit var logicHandler: ILogicHandler

    /**
     * First assigned when questions load, so setupBottomBar and the collect toggle throw if they
     * run before a successful load.
     */
    lateinit var currentQuestionDetail: QuestionDetail //当前题目
    /**
     * Updated on each page change and read when the bottom sheet changes state, so the grid
     * highlights the question on screen.
     */
    var currentQuestionItem = 0 //当前题目在列表中的位置
    private val uiHandler = AnswerUIHandler.INSTANCE

    lateinit var questionAnswerAdapter: QuestionAnswerAdapter
    private val subjectIndexAdapter = SubjectIndexAdapter(mutableListOf())
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>
    lateinit var questionService: QuestionService
    var totalQuestionNum: Long = 0 //总题目
    /**
     * Written on the single background thread in calCorrectNum and read on the main thread in
     * setupBottomBar once the count finishes.
     */
    var correctNum: Int = 0 //正确数量
    var errorNum: Int = 0 //错误数量
    var examRule: ExamRule? = null
    /**
     * One dialog instance is kept for the screen's lifetime; initEvent wires its submit and
     * continue buttons to the logic handler.
     */
    val submitDlg = SubmitDlgFragment()
    var timeCount: CountDownTimer? = null     // 时间统计

    val examService = RetrofitUtil.INSTANCE.getService(ExamService::class.java)

    /**
     * Holds "answer" or "recitation" and is toggled by llMode; it is separate from answerMode,
     * which is fixed for the screen.
     */
    private var currentMode: String = "answer"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_answer)
        // The bus is registered before any data loads so a commit event is not missed; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this)
        initView()
        // initEvent must run after initView because it attaches a callback to bottomSheetBehavior,
        // which initView assigns.
        initEvent()
        initData()
    }

    private fun initView() {
        BarUtils.setStatusBarLightMode(this, true)
        bottomSheetBehavior = BottomSheetBehavior.from<LinearLayout>(bottomSheet)
        ivLeft.setImageResource(R.drawable.tb_back)
        lstSubjectIndex.layoutManager = GridLayoutManager(this, 6)
        lstSubjectIndex.adapter = subjectIndexAdapter
    }

    private fun initData() {
        val title = intent.getStringExtra(EXTRA_TITLE) ?: ""
        if (!StringUtils.isEmpty(title)) {
            tvTitle.text = title
        }

        val examRuleStr = intent.getStringExtra(EXTRA_EXAM_RULE) ?: ""
        if (!StringUtils.isEmpty(examRuleStr)) {
            examRule = GsonUtils.fromJson<ExamRule>(examRuleStr, ExamRule::class.java)
            submitDlg.setExamRule(examRule!!)
        }

        answerMode = intent.getStringExtra(EXTRA_ANSWER_MODE) ?: "order"
        // Falls back to subject 1 when the extra is missing.
        val subjectType = intent.getIntExtra(EXTRA_SUBJECT, 1)

        questionAnswerAdapter = QuestionAnswerAdapter(answerMode, subjectType, mutableListOf())
        findViewById<com.youth.banner.Banner<QuestionDetail, QuestionAnswerAdapter>>(R.id.questionBanner).setAdapter(questionAnswerAdapter)

        // Both handlers are chosen from the same mode string and must exist before setupViewByMode
        // and logicHandler.initData use them.
        stateHandler = StateHandlerFactory.getHandler(answerMode)
        logicHandler = LogicHandlerFactory.getHandler(answerMode)

        setupViewByMode()

        // The service is built before logicHandler.initData receives this activity.
        questionService = QuestionService(
            m.getQuestionDaoSession().examQuestionDao,
            m.getDefaultDaoSession().questionExtraDao,
            m.getDefaultDaoSession().answerRecordDao
        )

        logicHandler.initData(this)

        // The countdown starts only when the state handler shows it. Pause and finish are passed
        // back to the logic handler.
        if(stateHandler.isShowCountdown()){
            logicHandler.startCountdown(object: CountDownTimer.CountDownListener{
                override fun onTick(millUntilFinished: Long) {
                    // Integer division truncates: 125000 ms gives minutes 2 and seconds (125000 -
                    // 120000) / 1000 = 5, shown as "倒计时 02:05"; 59999 ms shows 00:59.
                    val minutes = (millUntilFinished / 1000 / 60)
                    val seconds = (millUntilFinished - minutes * 1000 * 60) / 1000

                    tvCountDown.text =
                        "倒计时 ${String.format("%02d", minutes)}:${String.format("%02d", seconds)}"
                }

                override fun onPause() {
                    logicHandler.onCountdownPause()
                }

                override fun onFinish() {
                    logicHandler.onCountdownFinish()
                }
            })
        }
        // Banners and questions are requested only after the handlers and the service are ready.
        getBannerList()
        getAllQuestion()
    }

    private fun setupViewByMode() {
        // Each call returns the UI handler, so one chain applies every visibility flag from the
        // state handler.
        uiHandler
            .showTitle(stateHandler.isShowTitle(), tvTitle)
            .showCountdown(stateHandler.isShowCountdown(), llCountdown)
            .showRecitation(stateHandler.isShowRecitation(), llMode)
            .showCollect(stateHandler.isShowCollect(), llCollect)
            .showSubmit(stateHandler.isShowSubmit(), tvSubmit)
            .showBottomNum(
                stateHandler.isShowBottomNum(),
                ivCorrect, tvCorrect, ivWrong, tvWrong
            )
            .showController(
                stateHandler.isShowController(),
                questionBanner.viewPager2,
                llController
            )
    }

    private fun initEvent() {
        questionBanner.addOnPageChangeListener(this)

        maskView.setOnClickListener(this)
        llMode.setOnClickListener(this)
        llCollect.setOnClickListener(this)
        rlLeft.setOnClickListener(this)
        llCountdown.setOnClickListener(this)
        llSubjectCount.setOnClickListener(this)
        tvSubmit.setOnClickListener(this)
        tvPre.setOnClickListener(this)
        tvNext.setOnClickListener(this)

        // Both buttons close the dialog first. Submit then hands off to the logic handler, and
        // continue resumes the countdown that opening the dialog may have paused.
        submitDlg.setSubmitListener { v ->
            submitDlg.dismissAllowingStateLoss()
            logicHandler.submit()
        }
        submitDlg.setContinueListener { v ->
            submitDlg.dismissAllowingStateLoss()
            logicHandler.resumeCountdown()
        }

        // Tapping a grid cell moves the banner to that question, highlights the cell and closes
        // the sheet.
        subjectIndexAdapter.setOnItemClickListener { adapter, view, position ->
            questionBanner.setCurrentItem(position)
            subjectIndexAdapter.setCurrentItem(position)
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }

        bottomSheetBehavior.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // The mask fades with the sheet's slide offset and is removed below 0.1, so a
                // nearly closed sheet leaves no invisible layer catching taps.
                maskView.alpha = slideOffset
                if (slideOffset < 0.1) maskView.visibility = View.GONE else maskView.visibility =
                    View.VISIBLE
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                subjectIndexAdapter.setCurrentItem(currentQuestionItem)
            }
        })
    }

    private fun getBannerList() {
        // A failed banner load is ignored; the questions still show without banners.
        logicHandler.getBannerList(object : LogicCallback<List<Banner>> {
            override fun onSuccess(data: List<Banner>) {
                questionAnswerAdapter.setBannerList(data)
            }

            override fun onFail() {
            }

            override fun onComplete() {

            }
        })
    }

    //获取题目
    private fun getAllQuestion() {
        // The loading modal stays up until the callback's onComplete hides it.
        ModalUtils.INSTANCE.showLoading(supportFragmentManager)
        logicHandler.getQuestions(object : LogicCallback<PaginationResult<QuestionDetail>> {
            override fun onSuccess(data: PaginationResult<QuestionDetail>) {
                val datas = data.list
                // An empty list is a failure: there is no question to show.
                if (datas.isEmpty()) return onFail()
                // The first question becomes current before any page is selected, so the bottom
                // bar and collect toggle have a question to read.
                currentQuestionDetail = datas[0]

                subjectIndexAdapter.setNewInstance(datas)

                // The result's total, not the list size, is shown after the slash beside the
                // current position.
                totalQuestionNum = data.total
                tvAllCount.text = "/" + totalQuestionNum

                questionAnswerAdapter.setNewData(datas)

                // The logic handler sees the loaded list before setInitMode runs. The recount
                // comes last, so the bottom bar reflects stored answers.
                logicHandler.postGetQuestions(datas)

                logicHandler.setInitMode()

                calCorrectNum()
            }

            override fun onFail() {
                // Nothing to answer: the user is told and the screen closes.
                ModalUtils.INSTANCE.showToast("没有题目")
                finish()
            }

            override fun onComplete() {
                ModalUtils.INSTANCE.hideLoading()
            }
        })
    }

    /**
     * The count runs off the main thread. Its onSuccess refreshes the bottom bar and then tells
     * the logic handler that the counts are ready. Failures and cancellations leave the previous
     * numbers in place.
     */
    private fun calCorrectNum() {
        ThreadUtils.executeBySingle(
            object : ThreadUtils.Task<String>() {
                @Throws(Throwable::class)
                override fun doInBackground(): String {
                    // Both counters are reset and recounted over every adapter item on one
                    // background thread, one count after another. answerStatus 1 counts as
                    // correct, -1 as wrong, and any other value as neither.
                    correctNum = 0
                    errorNum = 0
                    questionAnswerAdapter.getAllData().forEach {
                        when (it.questionExtra.answerStatus) {
                            1 -> correctNum++
                            -1 -> errorNum++
                        }
                    }

                    return ""
                }

                override fun onSuccess(result: String?) {
                    setupBottomBar()
                    logicHandler.onErrorNumCaled()
                }

                override fun onCancel() {}

                override fun onFail(t: Throwable?) {}

            })

    }

    /**
     * Shows the two counters and the collect state of currentQuestionDetail, so it must not run
     * before a question is loaded.
     */
    private fun setupBottomBar() {
        tvCorrect.text = correctNum.toString()
        tvWrong.text = errorNum.toString()
        ivCollect.isSelected = currentQuestionDetail.questionExtra.isCollect
    }

    private fun handleVideoPlayer(pos: Int) {
        if (GSYVideoManager.instance().playPosition >= 0
            && GSYVideoManager.instance().playPosition != pos
        ) {
            GSYVideoManager.releaseAllVideos()
        }
    }

    /**
     * Calling with the current mode does nothing. Otherwise the adapter re-renders in the new
     * mode, and the check icon is selected only for recitation.
     */
    fun changeMode(mode: String) {
        if (mode == currentMode) {
            return
        }
        questionAnswerAdapter.changeMode(mode)
        currentMode = mode

        ivModeCheck.isSelected = mode == "recitation"
    }

    override fun onClick(v: View) {
        when {
            // Returns immediately so nothing else runs after finish.
            v == rlLeft -> {
                finish()
                return
            }
            v == maskView -> {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
            v == llMode -> {
                changeMode(if (currentMode == "answer") "recitation" else "answer")
            }
            v == llCollect -> {
                // Toggles the collect flag on the current question, saves it, then refreshes the
                // icon through setupBottomBar. A stored row gets the flag alone, so an answer that
                // this mode cleared in memory does not overwrite the stored one.
                currentQuestionDetail.questionExtra.run {
                    isCollect = !isCollect
                    if (id == null) questionService.saveQuestionExtra(this)
                    else questionService.questionExtraDao.database.execSQL("UPDATE QUESTION_EXTRA SET IS_COLLECT = ? WHERE _id = ?", arrayOf<Any>(isCollect, id))
                }

                setupBottomBar()
            }
            v == llSubjectCount -> {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
            // Moving forward goes through the logic handler, which may apply mode rules. Moving
            // back just pages the banner left with animation.
            v == tvNext -> {
                logicHandler.onNext()
            }
            v == tvPre -> {
                questionBanner.setCurrentItem(questionBanner.currentItem - 1, true)
            }
            v == tvSubmit -> {
                logicHandler.onSubmit()
            }
            // Tapping the countdown pauses it through the logic handler.
            v == llCountdown -> {
                logicHandler.pauseCountdown()
            }

        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        onPageChange(position)
    }

    /**
     * Page positions are zero-based: position 0 sets the current question to the adapter's first
     * item and shows "1".
     */
    fun onPageChange(position: Int) {
        currentQuestionDetail = questionAnswerAdapter.getData(position)
        currentQuestionItem = position

        setupBottomBar()

        tvCurrent.text = "${position + 1}"

        questionAnswerAdapter.onPageScrolled(position)

        lstSubjectIndex.smoothScrollToPosition(position)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume()
    }

    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
        // The countdown pauses with the activity so background time is not counted.
        logicHandler.pauseCountdown()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The countdown is stopped and videos released before the bus unregistration that matches
        // the registration in onCreate.
        logicHandler.stopCountdown()
        GSYVideoManager.releaseAllVideos()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Only "onSubjectCommit" is handled and other event names are ignored. Its data is cast to
     * QuestionDetail, so any other payload throws ClassCastException.
     */
    @Subscribe
    fun onGetEvent(event: CommonEvent) {
        when (event.eventName) {
            "onSubjectCommit" -> {
                val data = event.data as QuestionDetail
                logicHandler.onSubjectCommit(data)
                // The recount runs after the logic handler records the commit. The grid then
                // redraws so each cell shows its new answer state.
                calCorrectNum()

                subjectIndexAdapter.notifyDataSetChanged()
            }
        }
    }
}
