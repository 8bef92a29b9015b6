/*
 * Counts the current vehicle type's saved, unanswered and wrong questions for subjects 1 and 4 in
 * the local question-extra table. It shows these as three rows and uploads the six counts with the
 * user id. initData fills the shared count fields and then calls synData, which reads those
 * fields; synData therefore depends on initData having run first. A successful upload stamps the
 * sync date and time on screen, and the loading indicator shown at the start is hidden in
 * onComplete.
 */
package com.like.begindrive.feature.sync

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.TimeUtils
import com.like.begindrive.R
import com.like.begindrive.base.BaseActivity
import com.like.begindrive.entity.dao.QuestionExtraDao
import com.like.begindrive.retrofit.CommonCallback
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.service.ExamService
import com.like.begindrive.storage.sp.CarTypeHandler
import com.like.begindrive.storage.sp.UserHandler

import java.util.Date

import kotlinx.android.synthetic.main.activity_data_sync.*

class DataSyncActivity : BaseActivity(), View.OnClickListener {

    // These six counts are computed once, in initData. Later taps on btnSync resend the same
    // values without recounting, so answers changed elsewhere while this screen stays open are not
    // reflected.
    private var subject1CollectNum = 0
    private var subject4CollectNum = 0
    private var subject1UeNum = 0
    private var subject4UeNum = 0
    private var subject1ErrNum = 0
    private var subject4ErrNum = 0
    private val statisticsAdapter = StatisticsAdapter(null)
    private val examService = RetrofitUtil.INSTANCE.getService(ExamService::class.java)
    // Read once in initData and used both for the queries and as the first argument of the upload.
    private var carType: String = "car"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_data_sync)
        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        BarUtils.setStatusBarLightMode(this, true)
        toolbar.setTitle("数据同步")
        toolbar.setLeftAsBack(this)

        lstStatistics.layoutManager = LinearLayoutManager(this)
        lstStatistics.isNestedScrollingEnabled = false
        lstStatistics.isFocusableInTouchMode = false
        lstStatistics.adapter = statisticsAdapter
    }

    private fun initData() {
        val list = mutableListOf<Statistics>()

        carType = CarTypeHandler.INSTANCE.getCarType()

        // Each query filters on subject, carType and one status column. count() returns a Long,
        // which toInt narrows.
        subject1CollectNum = m.getDefaultDaoSession().questionExtraDao.queryBuilder()
                .where(QuestionExtraDao.Properties.Subject.eq(1), QuestionExtraDao.Properties.CarType.eq(carType), QuestionExtraDao.Properties.IsCollect.eq(true))
                .count().toInt()
        subject4CollectNum = m.getDefaultDaoSession().questionExtraDao.queryBuilder()
                .where(QuestionExtraDao.Properties.Subject.eq(4), QuestionExtraDao.Properties.CarType.eq(carType), QuestionExtraDao.Properties.IsCollect.eq(true))
                .count().toInt()
        list.add(Statistics("我的收藏", subject1CollectNum, subject4CollectNum))

        // AnswerStatus 0 is counted here for the "未做题" (unanswered) row. -1 is counted below for
        // the "我的错题" (wrong answers) row.
        subject1UeNum = m.getDefaultDaoSession().questionExtraDao.queryBuilder()
                .where(QuestionExtraDao.Properties.Subject.eq(1), QuestionExtraDao.Properties.CarType.eq(carType), QuestionExtraDao.Properties.AnswerStatus.eq(0))
                .count().toInt()
        subject4UeNum = m.getDefaultDaoSession().questionExtraDao.queryBuilder()
                .where(QuestionExtraDao.Properties.Subject.eq(4), QuestionExtraDao.Properties.CarType.eq(carType), QuestionExtraDao.Properties.AnswerStatus.eq(0))
                .count().toInt()
        list.add(Statistics("未做题", subject1UeNum, subject4UeNum))

        subject1ErrNum = m.getDefaultDaoSession().questionExtraDao.queryBuilder()
                .where(QuestionExtraDao.Properties.Subject.eq(1), QuestionExtraDao.Properties.CarType.eq(carType), QuestionExtraDao.Properties.AnswerStatus.eq(-1))
                .count().toInt()
        subject4ErrNum = m.getDefaultDaoSession().questionExtraDao.queryBuilder()
                .where(QuestionExtraDao.Properties.Subject.eq(4), QuestionExtraDao.Properties.CarType.eq(carType), QuestionExtraDao.Properties.AnswerStatus.eq(-1))
                .count().toInt()
        list.add(Statistics("我的错题", subject1ErrNum, subject4ErrNum))

        // Rows appear in the order they were added: saved, unanswered, wrong.
        statisticsAdapter.setNewInstance(list)

        // Upload starts automatically as soon as the counts are ready, with no tap needed.
        synData()
    }

    private fun initEvent() {
        btnSync.setOnClickListener(this)
    }

    private fun synData() {
        m.modal.showLoading(supportFragmentManager)
        // The argument order must match ExamService.synData exactly. Every count is an Int, so
        // swapping two of them (for example subject4UeNum and subject1ErrNum) would still compile
        // and send the wrong numbers.
        examService.synData(carType, subject1CollectNum, subject4CollectNum, subject1UeNum, subject4UeNum, UserHandler.INSTANCE.getUserId(), subject1ErrNum, subject4ErrNum)
                .enqueue(object : CommonCallback<String>() {
                    override fun onRespSuccess(data: CommonResp<String>) {
                        super.onRespSuccess(data)
                        m.modal.showToast("同步成功")
                        // One Date is used for both labels so the date and time shown agree. They
                        // come from the device clock at the moment of success, formatted as month
                        // and day with Chinese unit characters plus 24-hour hours:minutes.
                        val date = Date()
                        val month = TimeUtils.date2String(date, "MM月dd日")
                        val time = TimeUtils.date2String(date, "HH:mm")
                        tvSyncDate.text = month
                        tvSyncTime.text = time
                    }

                    // Hides the loading dialog that synData opened before enqueuing the request.
                    override fun onComplete() {
                        super.onComplete()
                        m.modal.hideLoading()
                    }
                })
    }

    // Each tap opens another loading dialog and sends another request. Nothing stops a second
    // request from starting while the first is still pending.
    override fun onClick(v: View?) {
        if (v == btnSync) {
            synData()
        }
    }
}
