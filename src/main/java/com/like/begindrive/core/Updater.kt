/*
 * Asks the server for the current question-bank and app versions, then either updates the local
 * bank or opens an APK download dialog. checkUpdate is the entry point: it stores the reply in
 * updateData and compares it with the versions kept in PropertiesHandler. updateQuestion deletes
 * the listed obsolete questions from five tables, fetches new questions, upserts them, and only
 * then saves the new version number.
 */
package com.like.begindrive.core

import android.content.Context

import androidx.fragment.app.FragmentManager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.like.begindrive.entity.ExamQuestion
import com.like.begindrive.entity.QuestionExtra
import com.like.begindrive.entity.dao.AnswerRecordDao
import com.like.begindrive.entity.dao.ExamQuestionDao
import com.like.begindrive.entity.dao.QuestionCollectDao
import com.like.begindrive.entity.dao.QuestionExtraDao
import com.like.begindrive.entity.dao.WrongRecordDao
import com.like.begindrive.feature.auth.LoginActivity
import com.like.begindrive.retrofit.CommonCallback
import com.like.begindrive.retrofit.DataConfig
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.resp.common.NewSubject
import com.like.begindrive.retrofit.resp.common.UpdateData
import com.like.begindrive.retrofit.service.CommonService
import com.like.begindrive.storage.sp.PropertiesHandler
import com.like.begindrive.storage.sp.UserHandler

import org.greenrobot.eventbus.EventBus

class Updater(
		var context: Context,
		var commonService: CommonService,
		var questionDao: ExamQuestionDao,
		var extraDao: QuestionExtraDao,
		var wrongRecordDao: WrongRecordDao,
		var questionCollectDao: QuestionCollectDao,
		var answerRecordDao: AnswerRecordDao,
		var fragmentManager: FragmentManager
) {

	private val downloadDlg: DownloadDlgFragment = DownloadDlgFragment()

	/**
	 * Null until a checkUpdate call succeeds.
	 */
	var updateData: UpdateData? = null
		private set

	fun getAdCode() {
		commonService.checkUpdate("android", UserHandler.INSTANCE.getUserId(), DeviceUtils.getUniqueDeviceId()).enqueue(object : CommonCallback<UpdateData>() {
			override fun onRespSuccess(data: CommonResp<UpdateData>) {
				super.onRespSuccess(data)
			}
		})
	}

	fun checkUpdate(isUpdateQuestion: Boolean, isUpdateApp: Boolean) {
		commonService.checkUpdate("android", UserHandler.INSTANCE.getUserId(), DeviceUtils.getUniqueDeviceId()).enqueue(object : CommonCallback<UpdateData>() {
			override fun onRespSuccess(data: CommonResp<UpdateData>) {
				super.onRespSuccess(data)
				// The stored version defaults to 1, so a fresh install updates whenever the server
				// reports a version above 1.
				val oldQuestionVersion = PropertiesHandler.INSTANCE.getValue("question_version", 1)
				updateData = data.data
				// 更新题库
				if (isUpdateQuestion) {
					// Only a strictly newer server version updates: stored 3 and server 5 call
					// updateQuestion(3, 5, ids), while stored 5 and server 5 only show a toast
					// that the bank is current.
					if (oldQuestionVersion < updateData!!.questionversion) {
						updateQuestion(oldQuestionVersion, updateData!!.questionversion, updateData!!.questionIds)
					} else {
						ModalUtils.INSTANCE.showToast("题库已经最新")
					}
				}
				// 下载App
				if (isUpdateApp) {
					val oldAppVersionName = PropertiesHandler.INSTANCE.getValue("app_version_name", "1.0.0")
					// "1.0.0" is the default, meaning no name was stored, so the installed app's
					// own version name is used instead.
					val fixOldAppVersionName =
							if ("1.0.0" == oldAppVersionName)
								AppUtils.getAppVersionName()
							else
								oldAppVersionName
					// Any non-empty server version name that differs from the local one triggers a
					// download, not just a higher one.
					if (!StringUtils.isEmpty(updateData!!.appversion) && !StringUtils.equals(fixOldAppVersionName, updateData!!.appversion)) {
						downloadApk(updateData!!)
					}
				}
			}

			override fun onRespFailure(data: CommonResp<UpdateData>) {
				super.onRespFailure(data)
				// Only error code 10 is handled here: user data is cleared and all activities are
				// closed before the login screen opens.
				if (data.errorCode == 10) {
					ModalUtils.INSTANCE.showToast(data.errorMsg)
					UserHandler.INSTANCE.clear()
					ActivityUtils.finishAllActivities()
					ActivityUtils.startActivity(LoginActivity::class.java)
				}
			}
		})
	}

	/**
	 * 题库更新
	 *
	 * @param oldQuestionVersion 旧版本号
	 * @param newQuestionVersion 新版本号
	 */
	private fun updateQuestion(oldQuestionVersion: Int, newQuestionVersion: Int, questionIds: String) {
		ToastUtils.showShort("开始更新题库")
		// The split turns e.g. "12,15" into two IDs for each `in` query. Deleting happens before
		// the fetch. The loading dialog shown here is closed only in the fetch's onComplete.
		ModalUtils.INSTANCE.showLoading(fragmentManager, "题库更新中")
		// 删除过时的题目
		if (!StringUtils.isEmpty(questionIds)) {
			// 删除题目
			questionDao.deleteInTx(questionDao.queryBuilder()
					.where(ExamQuestionDao.Properties.QuestionId.`in`(questionIds.split(",")))
					.list())
			// 删除题目扩展信息
			extraDao.deleteInTx(extraDao.queryBuilder()
					.where(QuestionExtraDao.Properties.QuestionId.`in`(questionIds.split(",")))
					.list())
			// 删除错题本中的题目
			wrongRecordDao.deleteInTx(wrongRecordDao.queryBuilder()
					.where(WrongRecordDao.Properties.QuestionId.`in`(questionIds.split(",")))
					.list())
			// 删除收藏本中的题目
			questionCollectDao.deleteInTx(questionCollectDao.queryBuilder()
					.where(QuestionCollectDao.Properties.QuestionId.`in`(questionIds.split(",")))
					.list())
			// 删除答题记录中的题目
			answerRecordDao.deleteInTx(answerRecordDao.queryBuilder()
					.where(AnswerRecordDao.Properties.QuestionId.`in`(questionIds.split(",")))
					.list())
		}
		// 网络获取新版题库
		commonService.updateSubject(oldQuestionVersion).enqueue(object : CommonCallback<NewSubject>() {
			override fun onRespSuccess(data: CommonResp<NewSubject>) {
				super.onRespSuccess(data)
				// All eight server lists are flattened into one list, and each question is tagged
				// with its vehicle type and subject 1 or 4.
				val list = mutableListOf<ExamQuestion>()
				if (data.data.carKemu1ExameQuestionList.isNotEmpty()) {
					for (question in data.data.carKemu1ExameQuestionList) {
						list.add(question.toExamQuestion("car", 1))
					}
				}
				if (data.data.carKemu4ExameQuestionList.isNotEmpty()) {
					for (question in data.data.carKemu4ExameQuestionList) {
						list.add(question.toExamQuestion("car", 4))
					}
				}
				if (data.data.busKemu1ExameQuestionList.isNotEmpty()) {
					for (question in data.data.busKemu1ExameQuestionList) {
						list.add(question.toExamQuestion("bus", 1))
					}
				}
				if (data.data.busKemu4ExameQuestionList.isNotEmpty()) {
					for (question in data.data.busKemu4ExameQuestionList) {
						list.add(question.toExamQuestion("bus", 4))
					}
				}
				if (data.data.motoKemu1ExameQuestionList.isNotEmpty()) {
					for (question in data.data.motoKemu1ExameQuestionList) {
						list.add(question.toExamQuestion("moto", 1))
					}
				}
				if (data.data.motoKemu4ExameQuestionList.isNotEmpty()) {
					for (question in data.data.motoKemu4ExameQuestionList) {
						list.add(question.toExamQuestion("moto", 4))
					}
				}
				if (data.data.truckKemu1ExameQuestionList.isNotEmpty()) {
					for (question in data.data.truckKemu1ExameQuestionList) {
						list.add(question.toExamQuestion("truck", 1))
					}
				}
				if (data.data.truckKemu4ExameQuestionList.isNotEmpty()) {
					for (question in data.data.truckKemu4ExameQuestionList) {
						list.add(question.toExamQuestion("truck", 4))
					}
				}
				// 更新题库
				val updateList = mutableListOf<ExamQuestion>()
				val insertList = mutableListOf<ExamQuestion>()
				val insertExtraList = mutableListOf<QuestionExtra>()
				for (question in list) {
					// A row matches only on ID, subject and car type together, so the same ID
					// under another type or subject is inserted as new.
					val queryList = questionDao.queryBuilder()
							.where(
									ExamQuestionDao.Properties.QuestionId.eq(question.questionId),
									ExamQuestionDao.Properties.Subject.eq(question.subject),
									ExamQuestionDao.Properties.CarType.eq(question.carType)
							)
							.list()
					if (queryList.isNotEmpty()) {
						// Copying the stored row's realId onto the fetched object ties the update
						// to that existing row.
						question.setRealId(queryList[0].realId)
						updateList.add(question)
					} else {
						insertList.add(question)
						// Extra rows are created only for inserted questions, so updated questions
						// keep their existing extra rows.
						val extra = question.toQuestionExtra()
						insertExtraList.add(extra)
					}
				}
				if (insertList.isNotEmpty()) {
					questionDao.saveInTx(insertList)
					extraDao.saveInTx(insertExtraList)
				}
				if (updateList.isNotEmpty()) {
					questionDao.updateInTx(updateList)
				}
				// The version is saved only after the writes, so a failed fetch keeps the old
				// version and the next check retries.
				PropertiesHandler.INSTANCE.setValue("question_version", newQuestionVersion)
				// 通知业务全局题库已经更新
				EventBus.getDefault().post(CommonEvent("onQuestionUpdate") {})
				ModalUtils.INSTANCE.showToast("题库更新成功")
			}

			override fun onComplete() {
				super.onComplete()
				ModalUtils.INSTANCE.hideLoading()
			}
		})
	}

	private fun downloadApk(updateData: UpdateData) {
		// A reply that lands after its screen is gone has no screen to show the dialog on.
		if (fragmentManager.isDestroyed) return
		// The file id is passed as the id query parameter on IMG_BASE_URL.
		downloadDlg.setDownloadUrl(DataConfig.IMG_BASE_URL + "?id=" + updateData.fileid)
		downloadDlg.isCancelable = false
		// 注意，单位(M)
		updateData.appsize = updateData.appsize.replace("M", "")
		// appsize arrives in megabytes with an "M" suffix: "12.5M" becomes 12.5 * 1048576 =
		// 13107200 bytes. The stripped value is also written back into updateData.
		downloadDlg.setTotalSize(updateData.appsize.toDouble().times(1024 * 1024).toLong())
		downloadDlg.show(fragmentManager, "download_dlg")
	}
}
