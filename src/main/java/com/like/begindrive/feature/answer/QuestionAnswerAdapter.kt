/*
 * Binds each exam question as one banner page, with its question text, type label, image or
 * looping video, option list, confirm button and VIP explanations. Per-position caches keep one
 * option adapter and one video player for each page, so selections outlive rebinds, and setNewData
 * clears both caches. The state handler is picked from the answer mode and is asked on every bind,
 * with the current mode string and the question's answer record. Its answers decide what the
 * shared UI handler shows: the answer, ad, skill, analysis, confirm button and the correct, error
 * and miss marks. A confirmed answer is written back into the question and posted on the event
 * bus.
 */
package com.like.begindrive.feature.answer

import android.content.Context
import android.text.Html
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ThreadUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.like.begindrive.R
import com.like.begindrive.core.ImageShowHelper
import com.like.begindrive.core.ModalUtils
import com.like.begindrive.entity.AnswerOption
import com.like.begindrive.entity.ExamQuestionHandler
import com.like.begindrive.entity.QuestionDetail
import com.like.begindrive.feature.answer.handler.logic.ILogicHandler
import com.like.begindrive.feature.answer.handler.logic.LogicHandlerFactory
import com.like.begindrive.feature.answer.handler.state.IStateHandler
import com.like.begindrive.feature.answer.handler.state.StateHandlerFactory
import com.like.begindrive.feature.answer.handler.ui.AnswerUIHandler
import com.like.begindrive.feature.vip.VipActivity
import com.like.begindrive.retrofit.resp.exam.Banner
import com.like.begindrive.storage.sp.PropertiesHandler
import com.like.begindrive.storage.sp.UserHandler
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.youth.banner.adapter.BannerAdapter
import org.greenrobot.eventbus.EventBus
import com.like.begindrive.core.CommonEvent

class QuestionAnswerAdapter(answerMode: String, var subject: Int, data: MutableList<QuestionDetail>) : BannerAdapter<QuestionDetail, BaseViewHolder>(data) {

    /**
     * Ad banners are passed to the UI handler on every bind. The list stays empty until
     * setBannerList is called, and a new list only appears on the next bind.
     */
    private var bannerList: List<Banner> = mutableListOf()
    /**
     * This mode goes into every state-handler check. It starts as "answer" and only changeMode
     * alters it.
     */
    private var mode = "answer"
    private val answerAdapterMap = SparseArray<AnswerOptionAdapter>()
    private val playerMap = SparseArray<StandardGSYVideoPlayer>()
    /**
     * This is captured from the parent in onCreateHolder, so it is set before any onBindView uses
     * it.
     */
    private lateinit var context: Context
    /**
     * Holds the player of the most recently bound video page; initPlayer reads from playerMap
     * instead.
     */
    private var player: StandardGSYVideoPlayer? = null
    private val questionHandler = ExamQuestionHandler.INSTANCE
    private val answerUIHandler = AnswerUIHandler.INSTANCE
    private val stateHandler: IStateHandler
    private val logicHandler: ILogicHandler

    /**
     * Both handlers are chosen once from the constructor's answer mode; changeMode does not
     * replace them.
     */
    init {
        stateHandler = StateHandlerFactory.getHandler(answerMode)
        logicHandler = LogicHandlerFactory.getHandler(answerMode)
    }

    fun setNewData(data: MutableList<QuestionDetail>) {
        mDatas = data
        // The option adapters and players cached by position belong to the old questions.
        answerAdapterMap.clear()
        playerMap.clear()
        notifyDataSetChanged()
    }

    fun setBannerList(bannerList: List<Banner>) {
        this.bannerList = bannerList
    }

    fun addData(data: MutableList<QuestionDetail>) {
        if (mDatas == null) mDatas = mutableListOf()
        // The insert start is the old size, taken at the call. For example, 20 existing items plus
        // 10 new ones give an insert at 20 with a count of 10.
        val start = mDatas.size
        val count = data.size
        mDatas.addAll(data)
        // The list grows at once, but the insert is reported later on the main thread.
        ThreadUtils.getMainHandler().post {
            notifyItemRangeInserted(start, count)
        }
    }

    fun getAllData(): List<QuestionDetail> = mDatas

    /**
     * Passing the same mode returns with no redraw. A new mode rebinds every page, so every state
     * check runs again.
     */
    fun changeMode(mode: String) {
        if (mode == this.mode) return
        this.mode = mode
        notifyDataSetChanged()
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_question_answer, parent, false)
        context = parent.context
        return BaseViewHolder(itemView)
    }

    override fun onBindView(holder: BaseViewHolder, data: QuestionDetail, position: Int, size: Int) {
        holder.setText(R.id.tvQuestion, "           ${data.examQuestion.question}")
                .setText(R.id.tvQuestionType, when (data.examQuestion.optionType) {
                    "0" -> "判断题"
                    "1" -> "单选题"
                    "2" -> "多选题"
                    else -> ""
                })
                .setText(R.id.tvAnswer, "答案 ${questionHandler.getAnswerName(data.examQuestion.answer).joinToString(" ")}")// 答案
                .setGone(R.id.clImg, data.examQuestion.mediaType != "1")
                .setGone(R.id.videoPlayer, data.examQuestion.mediaType != "2")// 视频
                .setText(R.id.tvSkill, Html.fromHtml(data.examQuestion.conciseExplain))// 技巧
                .setText(R.id.tvQuick, data.examQuestion.illiteracyExplain)// 速记
                .setText(R.id.tvAnalysis, Html.fromHtml(data.examQuestion.comExplain))// 解析

        // 图片
        val tvImg = holder.getView<ImageView>(R.id.tvImg)
        if (data.examQuestion.mediaType == "1") {
            ImageShowHelper.showPic(context, data.examQuestion.mediaContent, tvImg)
        }
        // 视频
        if (data.examQuestion.mediaType == "2") {
            player = holder.getView(R.id.videoPlayer)
            // Players are keyed by adapter position, which is what initPlayer looks up. The first
            // page starts here, on its first bind only, because no page-scroll callback fires for
            // it; a rebind (after any option tap) must not restart it.
            val firstBind = playerMap[position] == null
            playerMap.put(position, player)
            // 首项直接开始播放
            if (position == 0 && firstBind) {
                initPlayer(0)
            }
        }

        //-----------------------------------答案列表--------------------------------------
        val lstAnswer = holder.getView<RecyclerView>(R.id.lstAnswer)
        lstAnswer.layoutManager = LinearLayoutManager(context)
        // The option adapter is reused per position, so the options' isSelected flags persist
        // across rebinds. For example, a tapped option on page 3 is still selected after
        // notifyDataSetChanged.
        var mAdapter = answerAdapterMap[position]
        if (mAdapter == null) {
            lstAnswer.isNestedScrollingEnabled = false// 禁止嵌套滑动
            lstAnswer.isFocusableInTouchMode = false
            lstAnswer.adapter = mAdapter
            val answers = questionHandler.getOptions(data.examQuestion)
            mAdapter = AnswerOptionAdapter(answers.toMutableList())
            answerAdapterMap.put(position, mAdapter)
        }
        lstAnswer.adapter = mAdapter
        val optionAdapter = mAdapter
        // The listener is attached again on each bind and captures this bind's question and
        // adapter.
        optionAdapter.setOnItemClickListener { _, _, index ->
            if(!stateHandler.isOptionClickable(mode,data.answerRecord)) return@setOnItemClickListener
            val answerOption = optionAdapter.getItem(index)
            // For single choice and true/false, a tap clears every option, selects the tapped one
            // and goes to the logic handler at once. Multi-choice only toggles the option and
            // waits for the confirm button.
            if (data.examQuestion.optionType != "2") {// 单选、判断：只能选一项
                optionAdapter.data.forEach { it.isSelected = false }
                answerOption.isSelected = true
                logicHandler.onOptionClick(answerOption,data,optionAdapter)
            } else {// 多选（无需去除其它选项，可以多选)
                answerOption.isSelected = !answerOption.isSelected
            }
            // Rebinding every page runs the state checks again, so the button and marks follow the
            // new selection.
            notifyDataSetChanged()
        }

        //-----------------------------------确认按钮--------------------------------------
        val btnConfirm = holder.getView<Button>(R.id.btnConfirm)
        btnConfirm.setOnClickListener {
            // Confirming with nothing selected only shows a toast and records nothing.
            if (optionAdapter.getSelectedOption().isEmpty()) {
                ModalUtils.INSTANCE.showToast("请做出选择")
                return@setOnClickListener
            }
            // The selected options are turned into one answer value and compared with == to the
            // stored answer. The resulting answerStatus of 1 or -1 is what SubjectIndexAdapter
            // colours by.
            data.answerRecord.answer = questionHandler.getAnswer(optionAdapter.data)
            data.answerRecord.isCorrect = data.answerRecord.answer == data.examQuestion.answer
            data.questionExtra.answer = data.answerRecord.answer
            data.questionExtra.answerStatus = if (data.answerRecord.isCorrect) 1 else -1
            notifyDataSetChanged()
            // 发布提交事件
            EventBus.getDefault().post(CommonEvent("onSubjectCommit", data))
        }

        //-----------------------------------VIP--------------------------------------
        val tvVip = holder.getView<TextView>(R.id.tvVip)
        val tvQuick = holder.getView<TextView>(R.id.tvQuick)
        tvVip.setOnClickListener {
            // For a VIP user of this subject the tap does nothing.
            if (UserHandler.INSTANCE.isVip(subject)) return@setOnClickListener
            // 使用次数为零则跳转到充值页面
            val remain = PropertiesHandler.INSTANCE.getValue("vip_ana_remain", 3)
            if (remain == 0) {
                ModalUtils.INSTANCE.showToast("您需要充值VIP才能查看VIP解析")
                ActivityUtils.startActivity(VipActivity::class.java)
            } else {
                ModalUtils.INSTANCE.showToast("您还剩下${remain}次机会查看VIP解析")
                PropertiesHandler.INSTANCE.setValue("vip_ana_remain", remain - 1)
                // Lifting the line limits and hiding tvVip reveals the full skill and quick texts
                // on this page.
                holder.getView<TextView>(R.id.tvSkill).maxLines = Integer.MAX_VALUE
                tvQuick.maxLines = Integer.MAX_VALUE
                holder.setGone(R.id.tvVip, true).setGone(R.id.tvSkill, false)
            }
        }
        // Each flag is worked out again on every bind from the mode and the answer record, so
        // confirming an answer or changing the mode can flip it.
        val showAnswer = stateHandler.isShowAnswer(mode,data.answerRecord)
        val showAd = stateHandler.isShowAd()
        val showSkill = stateHandler.isShowSkill(mode,data.answerRecord)
        val showAna = stateHandler.isShowAnalysis(mode,data.answerRecord)
        val showConfirm = stateHandler.isShowConfirmBtn(mode,data.examQuestion.optionType,data.answerRecord)
        val showCorrect = stateHandler.isShowCorrect(mode,data.answerRecord)
        val showError = stateHandler.isShowError(mode,data.answerRecord)
        val showMiss = stateHandler.isShowMiss(mode,data.examQuestion.optionType,data.answerRecord)

        answerUIHandler.showAnswer(showAnswer,holder)
            .showAd(showAd,bannerList.toMutableList(),position,holder)
            .showSkill(showSkill,holder)
            .isVip(UserHandler.INSTANCE.isVip(subject),holder)
            .showAnalysis(showAna,holder)
            .showConfirmBtn(showConfirm,holder)
            .apply{
                // The option adapter gets the correct, error and miss flags last, after the page
                // views are set.
                optionAdapter.setup(showCorrect,showError,showMiss)
            }
    }

    /**
     * 初始化视频播放器
     */
    private fun initPlayer(position: Int) {
        // Returns quietly when no player is cached for the page, for example a text or image
        // question, or a page not yet bound.
        val player = playerMap[position] ?: return
        val data = mDatas[position]
        player.backButton?.visibility = View.GONE// 隐藏标题栏返回键
        player.titleTextView?.visibility = View.GONE// 隐藏顶部标题栏
        player.setPlayTag(position.toString())// 用于发现项目列表错位调整
        player.setPlayPosition(position)// 用于发现项目列表错位调整
        player.setReleaseWhenLossAudio(true)// 全局音频焦点改变时是否释放视频
        player.startButton?.visibility = View.GONE
        player.fullscreenButton?.visibility = View.GONE
        player.setIsTouchWigetFull(false)
        player.setLooping(true)
        player.setDismissControlTime(0)
        player.setShowPauseCover(false)
        // Lazy setup loads the question's media content as the source, and startPlayLogic then
        // starts looping playback with the controls hidden.
        player.setUpLazy(data.examQuestion.mediaContent, true, null, null, "")
        playerMap.put(position, player)
        player.startPlayLogic()
    }

    /**
     * Returns the cached options of a page with their selection flags. It returns null when that
     * page has not been bound since the last setNewData.
     */
    fun getAnswerOptions(position: Int): MutableList<AnswerOption>? {
        return if (answerAdapterMap[position] != null) {
            answerAdapterMap[position].data
        } else {
            null
        }
    }

    /**
     * 处理视频滑动
     */
    fun onPageScrolled(position: Int) {
        // Every video is stopped first, and then the new page's player is started 100 ms later on
        // the main thread.
        GSYVideoManager.releaseAllVideos()
        ThreadUtils.getMainHandler().postDelayed({
            initPlayer(position)
        }, 100)
    }
}
