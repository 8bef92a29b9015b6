/*
 * Collects a name, phone number, starting location and licence type, then submits them as a
 * driving-school search request. The location comes back from AddressChoiceActivity as JSON in the
 * result intent, and the licence type is picked from a fixed list through the shared picker. On
 * submit, the four displayed fields are validated, a loading indicator is shown and the request is
 * sent; the screen closes on success. tvFrom and tvDriveType only get text when location and
 * selectedCarType are set, and submit reads both fields with !!.
 */
package com.like.begindrive.feature.findds

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.like.begindrive.R
import com.like.begindrive.base.BaseActivity
import com.like.begindrive.core.Picker
import com.like.begindrive.feature.map.AddressChoiceActivity
import com.like.begindrive.feature.map.Location
import com.like.begindrive.retrofit.CommonCallback
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.service.UserService
import kotlinx.android.synthetic.main.activity_find_d_s.*

class FindDSActivity : BaseActivity(), View.OnClickListener {

    // Parsed from the address screen's result; null until one comes back.
    private var location: Location? = null
    // Set from the picker; its course code, not its name, is sent with the request.
    private var selectedCarType: CarType? = null
    private val userService = RetrofitUtil.INSTANCE.getService(UserService::class.java)

    // The picker shows entries in this order, so the picked index maps straight back to an entry
    // here.
    private var carTypeList: MutableList<CarType> = mutableListOf(
        CarType("C1", "小汽车"),
        CarType("C2", "小型自动挡汽车"),
        CarType("C3", "低速载货汽车"),
        CarType("A1", "大型客车"),
        CarType("A2", "牵引车"),
        CarType("A3", "城市公交车"),
        CarType("B1", "中型客车"),
        CarType("B2", "大型货车"),
        CarType("D", "普通三轮摩托车"),
        CarType("E", "普通二轮摩托车"),
        CarType("F", "轻便摩托车")
    )


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_find_d_s)

        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        // A fully transparent status bar colour.
        BarUtils.setStatusBarColor(this, ColorUtils.string2Int("#00000000"))
    }

    private fun initData() {

    }

    private fun initEvent() {
        tvFrom.setOnClickListener(this)
        tvDriveType.setOnClickListener(this)
        ivCommit.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v) {
            tvFrom -> {
                // The result arrives in onActivityResult under REQUEST_LOCATION.
                ActivityUtils.startActivityForResult(this, AddressChoiceActivity::class.java, REQUEST_LOCATION)
            }
            tvDriveType -> {
                // Only the first option index is used to look up the chosen licence type.
                Picker.INSTANCE.showOptionsPicker(this, carTypeList, false) { option1, _, _, _ ->
                    selectedCarType = carTypeList[option1]
                    tvDriveType.text = selectedCarType!!.name
                }
            }
            ivCommit -> {
                submit()
            }
        }
    }

    // Checks the fields in order and stops at the first empty one, showing its toast. For example,
    // if both name and phone are empty, only the name prompt appears.
    private fun validate(): Boolean {
        if (StringUtils.isEmpty(etName.text)) {
            m.modal.showToast("请输入姓名")
            return false
        } else if (StringUtils.isEmpty(etPhone.text)) {
            m.modal.showToast("请输入手机号")
            return false
        } else if (StringUtils.isEmpty(tvFrom.text)) {
            m.modal.showToast("请输入出发地")
            return false
        } else if (StringUtils.isEmpty(tvDriveType.text)) {
            m.modal.showToast("请选择驾照类型")
            return false
        }

        return true
    }

    private fun submit() {
        if (!validate()) return

        m.modal.showLoading(supportFragmentManager)

        val name = etName.text.toString()
        val phone = etPhone.text.toString()
        val from = tvFrom.text.toString()
        // This relies on validate having seen a non-empty tvFrom, which onActivityResult writes
        // only after setting location.
        val lat = location!!.point.latitude
        val lng = location!!.point.longitude
        userService.findSchool(phone, name, from, lat, lng, selectedCarType!!.course)
            .enqueue(object : CommonCallback<String>() {
                // After the success toast, finish closes the screen.
                override fun onRespSuccess(data: CommonResp<String>) {
                    super.onRespSuccess(data)

                    m.modal.showToast("信息提交成功")
                    finish()
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // All three conditions must hold, so a cancelled or unrelated result leaves location and
        // tvFrom unchanged.
        if (Activity.RESULT_OK == resultCode && requestCode == REQUEST_LOCATION && data != null) {
            // The location arrives as a JSON string under the "location" extra.
            location = GsonUtils.fromJson(data.getStringExtra("location"), Location::class.java)
            tvFrom.text = location!!.name
        }
    }


    companion object {
        /**
         * This request code ties the address screen's result back to this activity.
         */
        const val REQUEST_LOCATION = 100
    }

}
