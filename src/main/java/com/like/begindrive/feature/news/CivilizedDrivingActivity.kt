/*
 * Hosts three NewsFragment pages behind a three-option tab group and swaps the selected page into
 * one container. initView links the group's option ids 0, 1 and 2 to three LinearLayouts,
 * registers this activity as the listener, then selects option 0. onSelectedChange maps each id to
 * its prebuilt fragment and replaces the container's content with it.
 */
package com.like.begindrive.feature.news

import android.os.Bundle
import android.widget.LinearLayout

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.FragmentUtils
import com.like.begindrive.R
import com.like.begindrive.base.BaseActivity
import com.like.begindrive.widget.OptionsGroupHelper
import com.like.begindrive.widget.toolbar.Toolbar

class CivilizedDrivingActivity : BaseActivity(), OptionsGroupHelper.OptionListener {

    private var groupHelper = OptionsGroupHelper()
    /**
     * All three pages are built once with the activity and reused on every switch, so each page
     * keeps its own instance fields between tab changes.
     */
    private val nonMotorFragment = NewsFragment.newInstance(28)  // 非机动车
    private val motorFragment = NewsFragment.newInstance(27)  // 机动车
    private val otherFragment = NewsFragment.newInstance(29)  // 其它

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_civilized_driving)
        initView()
        initData()
    }

    private fun initView() {
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<Toolbar>(R.id.toolbar).setTitle("文明出行")
        findViewById<Toolbar>(R.id.toolbar).setLeftAsBack(this)

        groupHelper.setOptions(
            OptionsGroupHelper.OptionData(0, findViewById<LinearLayout>(R.id.llNonMotorVehicle), null),
            OptionsGroupHelper.OptionData(1, findViewById<LinearLayout>(R.id.llMotorVehicle), null),
            OptionsGroupHelper.OptionData(2, findViewById<LinearLayout>(R.id.llOtherVehicle), null))

        // The listener is set before the first selection, so any change callback that
        // setCurrentOption raises already reaches onSelectedChange.
        groupHelper.setListener(this)
        groupHelper.setCurrentOption(0)
    }

    override fun onOptionClick(optionData: OptionsGroupHelper.OptionData) {

    }

    override fun onBeforeClick(optionData: OptionsGroupHelper.OptionData): Boolean {
        return false
    }

    override fun onSelectedChange(optionData: OptionsGroupHelper.OptionData) {
        // These ids are the ones given to OptionData in initView; an id outside 0 to 2 leaves the
        // container unchanged.
        when (optionData.id) {
            0 -> {
                FragmentUtils.replace(supportFragmentManager, nonMotorFragment, R.id.flContainer)
            }
            1 -> {
                FragmentUtils.replace(supportFragmentManager, motorFragment, R.id.flContainer)
            }
            2 -> {
                FragmentUtils.replace(supportFragmentManager, otherFragment, R.id.flContainer)
            }
        }
    }

    private fun initData() {

    }

}
