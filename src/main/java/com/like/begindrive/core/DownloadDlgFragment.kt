/*
 * Downloads an update package into the app's external cache while showing its progress, then opens
 * the system installer for the finished file. onViewCreated limits the download dispatcher to one
 * running task and checks storage permission. Once permission is granted, startDownload builds a
 * single-connection task from the address given to setDownloadUrl and enqueues it with the
 * listener. The progress callback updates the bar, and taskEnd either starts the install intent or
 * shows a failure toast before closing the dialog. Destroying the view cancels the task.
 */
package com.like.begindrive.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import com.blankj.utilcode.util.IntentUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.PermissionUtils
import com.like.begindrive.R
import com.like.begindrive.base.BaseDialogFragment
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.dispatcher.DownloadDispatcher
import com.liulishuo.okdownload.core.listener.DownloadListener3
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist

import java.io.File
import java.util.Date

/**
 * 更新下载弹框
 */
class DownloadDlgFragment : BaseDialogFragment() {
    private var downloadUrl: String? = null
    private var task: DownloadTask? = null
    private var totalSize: Long = 0
    /**
     * Only progress and taskEnd react; the other callbacks are required overrides left empty.
     */
    private var downloadListener = object : DownloadListener3() {
        override fun taskEnd(
            task: DownloadTask,
            cause: EndCause,
            realCause: Exception?,
            model: Listener1Assist.Listener1Model
        ) {
            // A dialog already gone (its view destroyed, the task cancelled) has nothing to do.
            if (!isAdded) return
            if (cause == EndCause.COMPLETED) {
                startActivity(IntentUtils.getInstallAppIntent(task.file))
            } else {
                ModalUtils.INSTANCE.showToast("更新下载失败")
            }
            dismissAllowingStateLoss()
        }

        override fun connected(
            task: DownloadTask,
            blockCount: Int,
            currentOffset: Long,
            totalLength: Long
        ) {

        }

        // Byte counts are divided by 1000 so they fit the bar's Int range: a 52,000,000-byte file
        // gives max 52,000, and 13,000,000 bytes read gives progress 13,000. A non-positive
        // reported length keeps the previous totalSize, which may be the one passed to
        // setTotalSize.
        override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
            if (!isAdded) return
            if (totalLength > 0) {
                totalSize = totalLength
            }
            requireView().findViewById<ProgressBar>(R.id.progressBar)
                .max = (totalSize / 1000L).toInt()
            requireView().findViewById<ProgressBar>(R.id.progressBar)
                .progress = (currentOffset / 1000L).toInt()
        }

        override fun error(task: DownloadTask, e: Exception) {

        }

        override fun warn(task: DownloadTask) {

        }

        override fun started(task: DownloadTask) {

        }

        override fun completed(task: DownloadTask) {

        }

        override fun canceled(task: DownloadTask) {

        }

        override fun retry(task: DownloadTask, cause: ResumeFailedCause) {

        }
    }

    override fun onSetPosition() {
        super.onSetPosition()
        setPosition(0.7f, -2f, -100)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The user cannot close this dialog by pressing back or touching outside it. It closes
        // only when the download ends, fails, or permission is denied.
        isCancelable = false
        return inflater.inflate(R.layout.dlg_download, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is a static dispatcher setting, so it also applies to other okdownload tasks in the
        // process.
        DownloadDispatcher.setMaxParallelRunningCount(1)
        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        if (PermissionUtils.isGranted("STORAGE")) {
            startDownload()
        } else {
            PermissionUtils.permission("STORAGE").callback(object :
                PermissionUtils.SimpleCallback {
                override fun onGranted() {
                    startDownload()
                }

                override fun onDenied() {
                    ModalUtils.INSTANCE.showToast("更新缺少存储权限，无法更新")
                    dismissAllowingStateLoss()
                }

            }).request()
        }
    }

    private fun startDownload() {
        // The file name carries the current time in milliseconds, so each download writes a new
        // file. Progress callbacks are spaced at least 30 ms apart.
        downloadUrl?.let { url ->
            task = DownloadTask.Builder(url, File(PathUtils.getExternalAppCachePath()))
                .setConnectionCount(1)
                .setMinIntervalMillisCallbackProcess(30)
                .setFilename("begin_drive_${Date().time}.apk")
                .build()
            task?.enqueue(downloadListener)
        } ?: dismissAllowingStateLoss() // restored after a recreation, without its address
    }

    override fun onDestroyView() {
        super.onDestroyView()
        task?.cancel()
    }

    /**
     * Must be called before the dialog is shown, since the download starts from onViewCreated.
     */
    fun setDownloadUrl(downloadUrl: String) {
        this.downloadUrl = downloadUrl
    }

    fun setTotalSize(size: Long) {
        this.totalSize = size
    }

    private fun initData() {
    }

    private fun initEvent() {

    }
}
