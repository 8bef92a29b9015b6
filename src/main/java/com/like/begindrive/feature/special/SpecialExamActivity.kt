/*
 * Shows two lists for one subject: a two-column grid of specials and a single-column list of
 * chapters, both filled from one getSpecialExam response. Tapping an item in either list stores
 * that item's question ids in shared preferences. It then opens the practice screen in
 * practice_ids mode with the item's title and the current subject.
 */
package com.like.begindrive.feature.special

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SPUtils
import com.like.begindrive.R
import com.like.begindrive.base.BaseActivity
import com.like.begindrive.feature.answer.handler.NavigateHandler
import com.like.begindrive.feature.collected.ChapterAdapter
import com.like.begindrive.retrofit.CommonCallback
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.resp.exam.SpecialChapter
import com.like.begindrive.retrofit.service.ExamService
import com.like.begindrive.storage.sp.CarTypeHandler
import kotlinx.android.synthetic.main.activity_special_exam.*

/**
 * 专项练习：按专项或章节练习某科目的题目
 */
class SpecialExamActivity : BaseActivity() {
    companion object {
        const val EXTRA_SUBJECT = "extra_subject"
    }

    private val examService = RetrofitUtil.INSTANCE.getService(ExamService::class.java)
    private val specialAdapter = SpecialAdapter(null)
    private val chapterAdapter = ChapterAdapter(null)
    // Read from EXTRA_SUBJECT with a default of 1. It picks the course here and is forwarded to
    // every practice screen opened from this activity.
    private var subject = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_special_exam)
        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        BarUtils.setStatusBarLightMode(this, true)
        toolbar.setTitle("专项练习")
        toolbar.setLeftAsBack(this)

        lstSpecial.layoutManager = GridLayoutManager(this, 2)
        lstSpecial.isNestedScrollingEnabled = false
        lstSpecial.adapter = specialAdapter
        lstChapter.layoutManager = LinearLayoutManager(this)
        lstChapter.isNestedScrollingEnabled = false
        lstChapter.adapter = chapterAdapter
    }

    private fun initData() {
        subject = intent.getIntExtra(EXTRA_SUBJECT, 1)
        // Only 1 maps to kemu1; any other value, such as 4 or 0, requests kemu3.
        val course = if (subject == 1) "kemu1" else "kemu3"
        m.modal.showLoading(supportFragmentManager)
        examService.getSpecialExam(course, CarTypeHandler.INSTANCE.getCarType())
            .enqueue(object : CommonCallback<SpecialChapter>() {
                override fun onRespSuccess(data: CommonResp<SpecialChapter>) {
                    super.onRespSuccess(data)
                    // Each setNewInstance replaces that adapter's whole list, so both lists always
                    // come from the same response.
                    specialAdapter.setNewInstance(data.data.specialList.toMutableList())
                    chapterAdapter.setNewInstance(data.data.chapterList.toMutableList())
                }

                override fun onComplete() {
                    super.onComplete()
                    m.modal.hideLoading()
                }
            })
    }

    private fun initEvent() {
        // Specials pass their content field as the id string and chapters pass their ids field;
        // both reach toPractice the same way.
        specialAdapter.setOnItemClickListener { _, _, position ->
            val special = specialAdapter.getItem(position)
            toPractice(special.title, special.content)
        }
        chapterAdapter.setOnItemClickListener { _, _, position ->
            val chapter = chapterAdapter.getItem(position)
            toPractice(chapter.title, chapter.ids)
        }
    }

    // Spaces are stripped before storing, so "12, 15, 18" is saved as "12,15,18". The preference
    // is written before navigating.
    private fun toPractice(title: String, ids: String) {
        // Ids go through the shared "extra_ids" preference, as the other practice_ids starters do.
        SPUtils.getInstance().put("extra_ids", ids.replace(" ", ""))
        NavigateHandler.INSTANCE.navigateToPractice(title, "practice_ids", subject)
    }
}
