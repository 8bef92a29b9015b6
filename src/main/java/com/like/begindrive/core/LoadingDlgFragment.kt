package com.like.begindrive.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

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

    fun setHint(hint: String) {
        this.hint = hint
        setupView()
    }

    private fun setupView() {
        view?.findViewById<TextView>(R.id.tvHint)?.text = hint
    }
}
