/*
 * A process-wide helper, reached through INSTANCE, for short toasts and a loading dialog. All
 * loading calls share one LoadingDlgFragment under the tag "dlg_loading". The hint is set before
 * each show, and hideLoading dismisses that same instance.
 */
package com.like.begindrive.core

import androidx.fragment.app.FragmentManager

import com.blankj.utilcode.util.ToastUtils

class ModalUtils private constructor() {
    private val loadingDlgFragment = LoadingDlgFragment()

    fun showToast(msg: String) {
        ToastUtils.showShort(msg)
    }

    fun showLoading(fragmentManager: FragmentManager) {
        loadingDlgFragment.setHint("加载中")
        loadingDlgFragment.show(fragmentManager, "dlg_loading")
    }

    fun showLoading(fragmentManager: FragmentManager, hint: String) {
        loadingDlgFragment.setHint(hint)
        loadingDlgFragment.show(fragmentManager, "dlg_loading")
    }

    fun hideLoading() {
        loadingDlgFragment.dismissAllowingStateLoss()
    }

    companion object {
        val INSTANCE = ModalUtils()
    }
}
