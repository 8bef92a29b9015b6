/*
 * Shows a confirmation dialog with a title, a message and two buttons whose texts and click
 * handlers the caller can change. Every setter stores its value and then calls setupView, which
 * pushes all four texts and both listeners into the inflated layout. Before the view exists that
 * call finds nothing, and onViewCreated repeats it through initData, so values set before showing
 * still appear.
 */
package com.like.begindrive.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.like.begindrive.R
import com.like.begindrive.base.BaseDialogFragment

/**
 * 通用确认弹框
 */
class ConfirmDlgFragment : BaseDialogFragment() {
    private var title = "提示"
    private var content = "提示内容"
    private var cancelText = "取消"
    private var confirmText = "确定"
    /**
     * The default handlers only close the dialog. A listener passed to setCancel,
     * setCancelListener, setConfirm or setConfirmListener replaces this, so it must dismiss the
     * dialog itself if closing is wanted.
     */
    private var cancelListener: View.OnClickListener =
        View.OnClickListener { dismissAllowingStateLoss() }
    private var confirmListener: View.OnClickListener =
        View.OnClickListener { dismissAllowingStateLoss() }

    override fun onSetPosition() {
        super.onSetPosition()
        setPosition(0.75f, -2f, -100)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dlg_confirm, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    private fun initView() {

    }

    private fun initData() {
        setupView()
    }

    /**
     * Can be called before or after the dialog is shown, because the text is kept in the field and
     * reapplied when the view is built.
     */
    fun setTitle(title: String) {
        this.title = title
        setupView()
    }

    fun setContent(content: String) {
        this.content = content
        setupView()
    }

    fun setCancel(cancelText: String, listener: View.OnClickListener) {
        this.cancelText = cancelText
        this.cancelListener = listener
        setupView()
    }

    fun setCancelListener(listener: View.OnClickListener) {
        this.cancelListener = listener
        setupView()
    }

    fun setConfirm(confirmText: String, listener: View.OnClickListener) {
        this.confirmText = confirmText
        this.confirmListener = listener
        setupView()
    }

    fun setConfirmListener(listener: View.OnClickListener) {
        this.confirmListener = listener
        setupView()
    }

    /**
     * Each lookup goes through the nullable view, so calling this before onCreateView or after the
     * view is destroyed silently does nothing.
     */
    fun setupView() {
        view?.findViewById<TextView>(R.id.tvTitle)?.let {
            it.text = title
        }
        view?.findViewById<TextView>(R.id.tvContent)?.let {
            it.text = content
        }
        view?.findViewById<TextView>(R.id.tvCancel)?.let {
            it.text = cancelText
            it.setOnClickListener(cancelListener)
        }
        view?.findViewById<TextView>(R.id.tvConfirm)?.let {
            it.text = confirmText
            it.setOnClickListener(confirmListener)
        }
    }
}
