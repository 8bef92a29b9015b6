/*
 * Shows a dialog where the user types an 18-digit identity card number and a name, then passes
 * both to a listener the caller supplies. onCreateView inflates the layout, and onViewCreated then
 * wires the confirm button. onClick checks the number first and the name second, showing a toast
 * and stopping at the first failure, so the listener only receives input that passed both checks.
 */
package com.like.begindrive.feature.vip

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.StringUtils
import com.like.begindrive.R
import com.like.begindrive.base.BaseDialogFragment
import com.like.begindrive.core.ModalUtils

class IdInputDlgFragment : BaseDialogFragment(), View.OnClickListener {

    override fun onSetPosition() {
        super.onSetPosition()
        setPosition(0.8f, -2f, -100)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.dlg_id_input, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        initEvent()
    }

    private fun initView() {

    }

    private fun initData() {

    }

    private fun initEvent() {
        requireView().findViewById<TextView>(R.id.tvConfirm).setOnClickListener(this)
    }

    /**
     * This is held only on this instance, and a valid confirm does nothing if no listener was set.
     */
    private var listener: IdListener? = null
    fun setListener(listener: IdListener) {
        this.listener = listener
    }

    override fun onClick(v: View) {
        if (v == requireView().findViewById<TextView>(R.id.tvConfirm)) {
            if (!RegexUtils.isIDCard18(requireView().findViewById<EditText>(R.id.etId).text)) {
                ModalUtils.INSTANCE.showToast("身份证格式错误")
                return
            }
            if (StringUtils.isEmpty(requireView().findViewById<EditText>(R.id.etName).text)) {
                ModalUtils.INSTANCE.showToast("请输入姓名")
                return
            }
            // Nothing in this method dismisses the dialog, so the listener must close it if that
            // is wanted.
            listener?.onIdConfirm(
                requireView().findViewById<EditText>(R.id.etId).text.toString(),
                requireView().findViewById<EditText>(R.id.etName).text.toString()
            )
        }
    }

    interface IdListener {
        fun onIdConfirm(id: String, name: String)
    }
}
