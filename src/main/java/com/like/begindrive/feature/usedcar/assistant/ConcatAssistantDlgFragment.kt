/*
 * A dialog that collects a date, a new-or-used car choice and a location for one assistant, then
 * books an appointment through StoreService.appointment. The caller sets the assistant id before
 * showing the dialog. Each picker, and the address screen, writes its result into the matching
 * TextView. The location and the car option are also kept in fields for the request. Submitting
 * validates the three texts and shows a loading modal, and the dialog is dismissed only after a
 * successful response.
 */
package com.like.begindrive.feature.usedcar.assistant

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.like.begindrive.R
import com.like.begindrive.base.BaseDialogFragment
import com.like.begindrive.core.ModalUtils
import com.like.begindrive.core.Picker
import com.like.begindrive.core.PickerOption
import com.like.begindrive.feature.map.AddressChoiceActivity
import com.like.begindrive.feature.map.Location
import com.like.begindrive.retrofit.CommonCallback
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.service.StoreService
import com.like.begindrive.storage.sp.UserHandler

class ConcatAssistantDlgFragment : BaseDialogFragment(), View.OnClickListener {
    companion object {
        const val REQUEST_LOCATION = 100
    }

    private val storeService = RetrofitUtil.INSTANCE.getService(StoreService::class.java)
    /**
     * If setAssistantId is never called before submitting, -1 stays here and is sent unchanged in
     * the request.
     */
    private var assistantId = -1
    private var location: Location? = null
    /**
     * The picker returns a position in this list, and that position selects the option whose id is
     * sent. For example, position 1 gives id 2.
     */
    private val carOptions = mutableListOf(
        PickerOption(1, "新车"),
        PickerOption(2, "二手车")
    )
    private var selectedCarOption: PickerOption? = null

    override fun onSetPosition() {
        super.onSetPosition()
        setPosition(0.75f, -2.0f, -100)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dlg_concat_assistant, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initEvent()
    }

    private fun initEvent() {
        // This runs from onViewCreated because requireView throws until onCreateView has returned
        // a view.
        this.requireView().findViewById<TextView>(R.id.tvDate).setOnClickListener(this)
        this.requireView().findViewById<TextView>(R.id.tvOption).setOnClickListener(this)
        this.requireView().findViewById<TextView>(R.id.tvLocation).setOnClickListener(this)
        this.requireView().findViewById<Button>(R.id.btnAppointment).setOnClickListener(this)
    }

    fun setAssistantId(assistantId: Int) {
        this.assistantId = assistantId
    }

    override fun onClick(v: View) {
        // Each branch compares v with the view found again by id, so the match is by identity with
        // the current layout's views.
        when(v) {
            this.requireView().findViewById<TextView>(R.id.tvDate) -> {
                // Only the date part is shown, formatted as yyyy-MM-dd, and that text is the value
                // the request sends as the date.
                Picker.INSTANCE.showTimePicker(requireContext()) { date, _ ->
                    this.requireView().findViewById<TextView>(R.id.tvDate).text = TimeUtils.date2String(date!!, "yyyy-MM-dd")
                }
            }
            this.requireView().findViewById<TextView>(R.id.tvLocation) -> {
                // The chosen address comes back through onActivityResult under REQUEST_LOCATION.
                ActivityUtils.startActivityForResult(this, AddressChoiceActivity::class.java, REQUEST_LOCATION)
            }
            this.requireView().findViewById<TextView>(R.id.tvOption) -> {
                // Only options1 is used because the list has one level. The field is set before
                // the text, so appointment can rely on it once validation sees the text.
                Picker.INSTANCE.showOptionsPicker(requireContext(), carOptions, true){
                    options1, _, _, _ ->
                    //返回的分别是三个级别的选中位置
                    selectedCarOption = carOptions[options1]
                    this.requireView().findViewById<TextView>(R.id.tvOption).text = selectedCarOption!!.name
                }
            }
            this.requireView().findViewById<Button>(R.id.btnAppointment) -> {
                this.appointment()
            }
        }
    }

    private fun appointment() {
        // Validation checks only the visible texts. selectedCarOption!! and location!! below rely on
        // tvOption and tvLocation text being set only together with them.
        if (!this.validate()) {
            return
        }

        val userId = UserHandler.INSTANCE.getUserId()
        // The loading modal is hidden by the onComplete override below, not by the success branch.
        ModalUtils.INSTANCE.showLoading(this.childFragmentManager)
        // The location name is read from tvLocation, which onActivityResult fills from
        // location.name, while the coordinates come from location.point.
        this.storeService.appointment(
            userId, this.assistantId, this.requireView().findViewById<TextView>(R.id.tvDate).text.toString(),
            this.selectedCarOption!!.id, this.requireView().findViewById<TextView>(R.id.tvLocation).text.toString(),
            this.location!!.point.latitude, this.location!!.point.longitude
        ).enqueue(object : CommonCallback<Any>() {
            override fun onRespSuccess(data: CommonResp<Any>) {
                super.onRespSuccess(data)
                ModalUtils.INSTANCE.showToast("预约成功")
                // dismissAllowingStateLoss lets a late response close the dialog even after the
                // host's state has been saved.
                this@ConcatAssistantDlgFragment.dismissAllowingStateLoss()
            }

            override fun onComplete() {
                super.onComplete()
                ModalUtils.INSTANCE.hideLoading()
            }
        })
    }

    private fun validate(): Boolean {
        // The checks run in the order date, location, option, and only the first empty one is
        // reported.
        if (StringUtils.isEmpty(this.requireView().findViewById<TextView>(R.id.tvDate).text.toString())) {
            ModalUtils.INSTANCE.showToast("请选择日期")
            return false
        }
        if (StringUtils.isEmpty(this.requireView().findViewById<TextView>(R.id.tvLocation).text.toString())) {
            ModalUtils.INSTANCE.showToast("请选择地点")
            return false
        }
        if (StringUtils.isEmpty(this.requireView().findViewById<TextView>(R.id.tvOption).text.toString())) {
            ModalUtils.INSTANCE.showToast("请选择新车/二手车")
            return false
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A canceled result or a missing intent leaves location and tvLocation as they were.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                REQUEST_LOCATION -> {
                    // The address screen returns the Location as a JSON string under the key
                    // "location".
                    this.location = GsonUtils.fromJson(data.getStringExtra("location"), Location::class.java)
                    this.requireView().findViewById<TextView>(R.id.tvLocation).text = this.location!!.name
                }
            }
        }
    }
}
