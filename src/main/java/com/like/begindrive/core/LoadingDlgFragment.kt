package com.like.begindrive.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.like.begindrive.R
import com.like.begindrive.base.BaseDialogFragment

/**
 * 加载中弹框
 */
class LoadingDlgFragment : BaseDialogFragment() {
    private var hint = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dlg_loading, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupView()
    }

    /**
     * ModalUtils keeps one copy for every screen: it leaves the last screen's manager before it
     * joins this one. A reply that lands after its screen is gone has no screen to show on.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        if (manager.isDestroyed) return
        fragmentManager?.let { dismissAllowingStateLoss(); it.executePendingTransactions() }
        super.show(manager, tag)
    }

    /**
     * A screen closed meanwhile took its manager and the dialog with it.
     */
    override fun dismissAllowingStateLoss() {
        if (fragmentManager != null) super.dismissAllowingStateLoss()
    }

    fun setHint(hint: String) {
        this.hint = hint
        setupView()
    }

    private fun setupView() {
        view?.findViewById<TextView>(R.id.tvHint)?.text = hint
    }
}
