/*
 * Shows a privacy-terms dialog that loads a web page in a WebView and records the user's answer
 * under the "IS_PROPERTIES_SHOW" preference. Confirming stores true, posts two CommonEvent
 * broadcasts and dismisses. Cancelling stores false, dismisses and finishes every activity, so the
 * dialog comes back on the next showIfNeed call until the user confirms.
 */
package com.like.begindrive.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.FragmentManager

import com.blankj.utilcode.util.ActivityUtils
import com.like.begindrive.R
import com.like.begindrive.base.BaseDialogFragment
import com.like.begindrive.storage.sp.PropertiesHandler

import kotlinx.android.synthetic.main.dlg_property.*

import org.greenrobot.eventbus.EventBus

class PropertyDlgFragment : BaseDialogFragment() {

	override fun onSetPosition() {
		super.onSetPosition()
		setPosition(0.8f, WindowManager.LayoutParams.WRAP_CONTENT.toFloat(), -100)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		super.onCreateView(inflater, container, savedInstanceState)
		return inflater.inflate(R.layout.dlg_property, container, false)
	}

	/**
	 * initView runs before initData, so the WebView settings are in place before the page starts
	 * loading.
	 */
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		initView()
		initData()
	}

	private fun initView() {
		webview.settings.javaScriptEnabled = true
		webview.settings.javaScriptCanOpenWindowsAutomatically = true
		webview.settings.allowFileAccess = true
		webview.settings.allowUniversalAccessFromFileURLs = true

		tvConfirm.setOnClickListener {
			// Storing true here is what keeps showIfNeed from showing the dialog again.
			PropertiesHandler.INSTANCE.setValue("IS_PROPERTIES_SHOW", true)
			// 广播广告状态变化
			EventBus.getDefault().post(CommonEvent("ad_status_change") { })
			// 广播用户已同意隐私条款
			EventBus.getDefault().post(CommonEvent("user_agree_privacy") { })
			// 关闭对话框
			dismissAllowingStateLoss()
		}
		tvCancel.setOnClickListener {
			PropertiesHandler.INSTANCE.setValue("IS_PROPERTIES_SHOW", false)
			// dismissAllowingStateLoss still dismisses when the fragment state has already been
			// saved, where plain dismiss would throw.
			dismissAllowingStateLoss()
			ActivityUtils.finishAllActivities()
		}
	}

	private fun initData() {
		webview.loadUrl("http://api.drivequiz.example/singlePage/ystk")
	}

	/**
	 * The default of false means a first run, with nothing stored yet, shows the dialog.
	 */
	fun showIfNeed(manager: FragmentManager) {
		if (!PropertiesHandler.INSTANCE.getValue("IS_PROPERTIES_SHOW", false)) {
			show(manager, "")
		}
	}
}
