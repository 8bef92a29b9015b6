/*
 * Shows, for one subject, either the wrong-answered or the collected questions stored locally,
 * with their count and a list of chapters that contain them. newInstance sets type and subject on
 * the instance; onViewCreated then runs the matching local query, keeps the rows in
 * questionExtraList and sends their ids to the exam service, whose reply fills ChapterAdapter.
 * Tapping a chapter, or the begin-practice button, writes a comma-separated id string to SPUtils
 * under "extra_ids" and then navigates to practice in "practice_ids" mode. The ids reach the
 * practice screen through that stored value, not as navigation arguments.
 */
package com.like.begindrive.feature.collected

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.like.begindrive.R
import com.like.begindrive.base.BaseFragment
import com.like.begindrive.entity.QuestionExtra
import com.like.begindrive.entity.dao.QuestionExtraDao
import com.like.begindrive.feature.answer.handler.NavigateHandler
import com.like.begindrive.retrofit.CommonCallback
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.resp.exam.Chapter
import com.like.begindrive.retrofit.service.ExamService
import com.like.begindrive.storage.sp.CarTypeHandler

/**
 * 某科目的错题或收藏列表，按章节分组
 */
class CollectedSubjectFragment : BaseFragment(), View.OnClickListener {
    /**
     * Only the exact value "wrong" selects the wrong-answer query; any other value, including
     * "collect", selects the collected query.
     */
    private var type: String = "wrong"
    private var subject = 1
    /**
     * Course code sent with the chapter request; initData recomputes it from subject before any
     * request is made.
     */
    private var course = "kemu1"
    private val chapterAdapter = ChapterAdapter(null)
    private val examService = RetrofitUtil.INSTANCE.getService(ExamService::class.java)
    /**
     * Holds the last local query result; the begin-practice button reads it, so it stays empty
     * until setupWrong or setupCollected has run.
     */
    private var questionExtraList: List<QuestionExtra> = ArrayList()

    companion object {
        // Assigns type and subject straight to the new instance's fields before it is attached.
        fun newInstance(type: String, subject: Int): CollectedSubjectFragment {
            val fragment = CollectedSubjectFragment()
            fragment.subject = subject
            fragment.type = type
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_collected_subject, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        requireView().findViewById<RecyclerView>(R.id.lstChapter).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.lstChapter).adapter = chapterAdapter
    }

    private fun initData() {
        // Subject 1 maps to "kemu1"; any other number, for example 4, maps to "kemu3".
        course = if (subject == 1) "kemu1" else "kemu3"
        if (type == "wrong") {
            setupWrong()
        } else {
            setupCollected()
        }
    }

    private fun initEvent() {
        chapterAdapter.setOnItemClickListener { _, _, position ->
            val chapter = chapterAdapter.getItem(position)
            // Spaces are stripped from the chapter's id string, so "1, 2, 3" is stored as "1,2,3"
            // under the same key the button uses.
            val ids = chapter.ids.replace(" ", "")
            // Written before navigating, since the practice call passes only a title, the
            // "practice_ids" mode and the subject.
            SPUtils.getInstance().put("extra_ids", ids)
            NavigateHandler.INSTANCE.navigateToPractice(chapter.title, "practice_ids", subject)
        }
        requireView().findViewById<Button>(R.id.btnBeginPractice).setOnClickListener(this)
    }

    private fun setupWrong() {
        val carType = CarTypeHandler.INSTANCE.getCarType()
        // Wrong questions are rows for the current car type and this subject whose AnswerStatus
        // equals -1.
        val queryBuilder = m.getDefaultDaoSession().questionExtraDao.queryBuilder()
                .where(QuestionExtraDao.Properties.CarType.eq(carType),
                        QuestionExtraDao.Properties.Subject.eq(subject),
                        QuestionExtraDao.Properties.AnswerStatus.eq(-1))
        // The number shown comes from a separate count query built on the same conditions as the
        // list below.
        val count = queryBuilder.count()
        requireView().findViewById<TextView>(R.id.tvWrongTitle).text = "错题数"
        requireView().findViewById<TextView>(R.id.tvWrongNum).text = count.toString()
        questionExtraList = queryBuilder.list()
        // With no rows the chapter section is hidden and no request is sent, so the loading
        // overlay is never shown.
        if (questionExtraList.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.llChapter).visibility = View.GONE
        } else {
            getChapterGroup(questionExtraList)
        }
    }

    private fun setupCollected() {
        val carType = CarTypeHandler.INSTANCE.getCarType()
        // Same query as setupWrong except the last condition, which keeps only rows whose
        // IsCollect is true.
        val queryBuilder = m.getDefaultDaoSession().questionExtraDao.queryBuilder()
                .where(QuestionExtraDao.Properties.CarType.eq(carType),
                        QuestionExtraDao.Properties.Subject.eq(subject),
                        QuestionExtraDao.Properties.IsCollect.eq(true))
        val count = queryBuilder.count()
        requireView().findViewById<TextView>(R.id.tvWrongTitle).text = "收藏数"
        requireView().findViewById<TextView>(R.id.tvWrongNum).text = count.toString()
        questionExtraList = queryBuilder.list()
        if (questionExtraList.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.llChapter).visibility = View.GONE
        } else {
            getChapterGroup(questionExtraList)
        }
    }

    private fun getChapterGroup(questionList: List<QuestionExtra>) {
        m.modal.showLoading(childFragmentManager)
        // Appends a comma after every id, so ids 12 and 40 give "12,40," with a trailing comma.
        val ids = with(StringBuilder()) {
            questionList.forEach {
                append(it.questionId).append(",")
            }
            toString()
        }
        // The request carries the joined ids, the course code and the car type, and expects a list
        // of Chapter in return.
        examService.getCollectErrorChapterList(ids, course, CarTypeHandler.INSTANCE.getCarType())
                .enqueue(object : CommonCallback<List<Chapter>>() {
                    override fun onRespSuccess(data: CommonResp<List<Chapter>>) {
                        super.onRespSuccess(data)
                        // Replaces the adapter's whole list with a mutable copy of the reply
                        // rather than appending to it.
                        chapterAdapter.setNewInstance(data.data.toMutableList())
                    }

                    override fun onComplete() {
                        super.onComplete()
                        // Pairs with the showLoading call at the start of getChapterGroup and runs
                        // in onComplete rather than onRespSuccess.
                        m.modal.hideLoading()
                    }
                })
    }

    override fun onClick(v: View) {
        when (v) {
            requireView().findViewById<Button>(R.id.btnBeginPractice) -> {
                // An empty list means the query found nothing, so a toast is shown and no ids are
                // stored.
                if (questionExtraList.isEmpty()) {
                    m.modal.showToast("没有题目")
                    return
                }
                // Same comma-joined format as getChapterGroup, but covering every question of this
                // type rather than a single chapter.
                val ids = with(StringBuilder()) {
                    questionExtraList.forEach {
                        append(it.questionId).append(",")
                    }
                    toString()
                }
                SPUtils.getInstance().put("extra_ids", ids)
                NavigateHandler.INSTANCE.navigateToPractice("练习", "practice_ids", subject)
            }
        }
    }
}
