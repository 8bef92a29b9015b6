/*
 * Shows a dialog for choosing one of four vehicle types and saves the choice. It reads the stored
 * type, highlights the matching option, and keeps the current pick in carType. On confirm it
 * stores carType, posts an "onCarTypeChange" event and closes. initView must run before initData,
 * because the option indices used for preselection only exist once the options are registered.
 */
package com.like.begindrive.feature.switchbank

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.blankj.utilcode.util.ThreadUtils
import com.like.begindrive.R
import com.like.begindrive.base.BaseDialogFragment
import com.like.begindrive.core.CommonEvent
import com.like.begindrive.storage.sp.CarTypeHandler
import com.like.begindrive.widget.OptionsGroupHelper
import com.like.begindrive.widget.OptionsGroupHelper.OptionData

import kotlinx.android.synthetic.main.dlg_switch_bank.*

import org.greenrobot.eventbus.EventBus

class SwitchBankDlgFragment : BaseDialogFragment(), OptionsGroupHelper.OptionListener, View.OnClickListener {

    /**
     * Holds the pending choice only. Storage changes only when confirm is tapped, so dismissing
     * the dialog any other way leaves the stored type as it was.
     */
    private var carType: String = "car"
    private val groupHelper = OptionsGroupHelper()

    override fun onSetPosition() {
        super.onSetPosition()
        setPosition(0.7f, -2f, -100)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dlg_switch_bank, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        // The indices given here must match the ones initData passes to setCurrentOption. For
        // example, "truck" is registered as 1, and initData maps "truck" to 1.
        groupHelper.setOptions(
                OptionData(0, llCar, "car"),
                OptionData(1, llTruck, "truck"),
                OptionData(2, llBus, "bus"),
                OptionData(3, llMoto, "moto")
        )
        groupHelper.setListener(this)
    }

    private fun initData() {
        carType = CarTypeHandler.INSTANCE.getCarType()
        // If the stored value matches none of the four strings, no option is highlighted. carType
        // keeps that value, so confirming without a pick writes it back unchanged.
        when (carType) {
            "car" -> groupHelper.setCurrentOption(0, true)
            "bus" -> groupHelper.setCurrentOption(2, true)
            "moto" -> groupHelper.setCurrentOption(3, true)
            "truck" -> groupHelper.setCurrentOption(1, true)
        }
        ThreadUtils.getMainHandler().postDelayed({

        }, 500)
    }

    private fun initEvent() {
        tvConfirm.setOnClickListener(this)
    }

    override fun onBeforeClick(optionData: OptionData): Boolean {
        return false
    }

    override fun onSelectedChange(optionData: OptionData) {
        // The cast holds because every option registered in initView carries a String.
        carType = optionData.data as String
    }

    override fun onOptionClick(optionData: OptionData) {

    }

    override fun onClick(v: View) {
        if (v == tvConfirm) {
            // The type is stored before the event is posted, so any receiver that reads
            // CarTypeHandler while handling the event sees the new value.
            CarTypeHandler.INSTANCE.setCarType(carType)
            EventBus.getDefault().post(CommonEvent("onCarTypeChange") {})
            // The state-loss variant avoids the exception a normal dismiss throws after the host's
            // state has been saved.
            dismissAllowingStateLoss()
        }
    }
}
