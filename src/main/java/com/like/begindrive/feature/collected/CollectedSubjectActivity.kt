/*
 * Hosts two list fragments for one subject, one built with type "wrong" and one with "collect",
 * and switches between them inside flContainer. onCreate reads the subject from the launching
 * intent, builds both fragments and then selects option 0 through OptionsGroupHelper. The helper's
 * selection callback, onSelectedChange, is what swaps a fragment into the container, keyed by
 * option id. The back row just finishes the activity.
 */
package com.like.begindrive.feature.collected

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.FragmentUtils
import com.like.begindrive.R
import com.like.begindrive.base.BaseActivity
import com.like.begindrive.widget.OptionsGroupHelper

/**
 * 某科目的错题与收藏
 */
class CollectedSubjectActivity : BaseActivity(), View.OnClickListener,
        OptionsGroupHelper.OptionListener {
    companion object {
        /**
         * Intent key for the subject number; when the extra is absent the screen falls back to
         * subject 1.
         */
        const val EXTRA_SUBJECT = "extra_subject"
    }

    private val groupHelper = OptionsGroupHelper()
    private lateinit var wrongFragment: Fragment
    private lateinit var collectFragment: Fragment
    /**
     * Handed to both fragments when they are built, so it has to be read from the intent before
     * they are created.
     */
    private var subject = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collected_subject)
        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        BarUtils.setStatusBarLightMode(this, true)
        // The ids 0 and 1 given here must match the cases handled in onSelectedChange, or a
        // selection would switch nothing.
        groupHelper.setOptions(
                OptionsGroupHelper.OptionData(0, findViewById<ConstraintLayout>(R.id.clWrong), null),
                OptionsGroupHelper.OptionData(1, findViewById<ConstraintLayout>(R.id.clCollect), null))
        groupHelper.setListener(this)
    }

    private fun initData() {
        subject = intent.getIntExtra(EXTRA_SUBJECT, 1)
        wrongFragment = CollectedSubjectFragment.newInstance("wrong", subject)
        collectFragment = CollectedSubjectFragment.newInstance("collect", subject)
        // Comes after both fragments are assigned; if this selection triggers onSelectedChange,
        // reading an unassigned lateinit fragment there would throw.
        groupHelper.setCurrentOption(0)
    }

    private fun initEvent() {
        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v) {
            findViewById<RelativeLayout>(R.id.rlBack) -> {
                finish()
            }
        }
    }

    override fun onSelectedChange(optionData: OptionsGroupHelper.OptionData) {
        when (optionData.id) {
            0 -> {
                // The same fragment instances are reused on every switch, so their fields persist
                // when the user goes back and forth between the two options.
                FragmentUtils.replace(supportFragmentManager, wrongFragment, R.id.flContainer)
            }
            1 -> {
                FragmentUtils.replace(supportFragmentManager, collectFragment, R.id.flContainer)
            }
        }
    }

    override fun onBeforeClick(optionData: OptionsGroupHelper.OptionData): Boolean {
        return false
    }

    override fun onOptionClick(optionData: OptionsGroupHelper.OptionData) {
    }

}
