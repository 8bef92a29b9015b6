/*
 * Makes a set of option views act as one selection group: clicking an option's root view selects
 * it and deselects the option selected before. setOptions stores the options and sets their click
 * listeners. Clicks and setCurrentOption both go through changeSelectedOption, which consults the
 * OptionListener and then updates the selected state of the views. mCurrentOptionId holds the id
 * of the selected option, or -1 when none is selected.
 */
package com.like.begindrive.widget

import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import java.util.Collections

/**
 * Description: 单选 View 切换

 */
class OptionsGroupHelper {
    // ============================================================ 接口与数据
    // class
    // ============================================================
    /**
     * 多选框还是单选框
     */
    enum class SelectType {
        SELECT_SINGLE,
        SELECT_MULTI
    }

    /**
     * 项目数据
     */
    class OptionData(var id: Int = 0, var rootView: View? = null, var data: Any? = null)

    interface OptionListener {

        /**
         * 前置事件处理
         *
         * 可以 return true 拦截 选项切换
         */
        fun onBeforeClick(optionData: OptionData): Boolean

        /**
         * 用于 扩展 option 点击事件
         */
        fun onOptionClick(optionData: OptionData)

        /**
         * 单个选项 选择状态改变
         */
        fun onSelectedChange(optionData: OptionData)

    }

    open class SimpleListener : OptionListener {
        override fun onBeforeClick(optionData: OptionData): Boolean {
            return false
        }

        override fun onOptionClick(optionData: OptionData) {

        }

        override fun onSelectedChange(optionData: OptionData) {

        }

    }

    // ============================================================ 私有变量
    // ============================================================

    private var mOptions: MutableList<OptionData> = mutableListOf()
    private var mListener: OptionListener = SimpleListener()
    private var mCurrentOptionId = -1

    /**
     * 设置选项
     */
    fun setOptions(vararg options: OptionData) {
        mOptions = mutableListOf()
        Collections.addAll(mOptions, *options)
        // Click listeners are attached only here, so an option whose rootView is null can be
        // selected only through setCurrentOption.
        setupView()
    }

    // ============================================================ 对外提供调用
    // ============================================================

    /**
     * 获得当前值
     */
    fun getCurrentOption(): Int {
        return mCurrentOptionId
    }

    /**
     * 设置当前值
     */
    fun setCurrentOption(id: Int, forceRefresh: Boolean = false) {
        // An unknown id is ignored and no callback is sent.
        val item = getOptionById(id)
        if (item == null) {
            return
        }
        changeSelectedOption(item, forceRefresh)
    }


    /**
     * 监听器
     */
    fun setListener(listener: OptionListener) {
        this.mListener = listener
    }

    // ============================================================ 私有方法
    // ============================================================

    private fun getOptionById(id: Int): OptionData? {
        for (item in mOptions) {
            if (item.id == id) {
                return item
            }
        }
        return null
    }

    private fun setupView() {
        for (item in mOptions) {
            if (item.rootView != null) {
                item.rootView!!.setOnClickListener { changeSelectedOption(item) }
            }
        }
    }

    fun reset() {
        // Clears the selection without calling the listener, so onSelectedChange is not sent for
        // options that get deselected.
        mCurrentOptionId = -1
        for (item in mOptions) {
            if (item.rootView != null) {
                setViewSelected(item.rootView, false)
            }
        }
    }

    private fun changeSelectedOption(newOption: OptionData, forceRefresh: Boolean = false) {
        // Returning true from onBeforeClick blocks the click entirely, including onOptionClick.
        if (mListener.onBeforeClick(newOption)) {
            return
        }
        // 添加 option 点击事件扩展
        mListener.onOptionClick(newOption)
        // onOptionClick has already fired, so a repeated click on the current option still reaches
        // it. With forceRefresh the same option is deselected, selected again and onSelectedChange
        // fires once more.
        if (mCurrentOptionId == newOption.id && !forceRefresh) {
            return
        }

        var oldOption = getOptionById(mCurrentOptionId)

        if (oldOption != null) {
            setViewSelected(oldOption.rootView, false)
        }
        // 最后设置自己，可以覆盖子控件选中状态
        setViewSelected(newOption.rootView, true)

        mListener.onSelectedChange(newOption)
        // Updated after onSelectedChange, so getCurrentOption inside that callback still returns
        // the previous id.
        mCurrentOptionId = newOption.id
    }


    /**
     * 修改选择项 选中状态
     *
     */
    private fun setViewSelected(v: View?, isSelected: Boolean) {
        if (v == null) {
            return
        }
        v.isSelected = isSelected
        // A CompoundButton is also checked or unchecked. A ViewGroup passes the state to every
        // descendant through recursion, not just to its direct children.
        if (v is CompoundButton) {
            v.isChecked = isSelected
        } else if (v is ViewGroup) {
            for (index in 0 until v.childCount) {
                v.getChildAt(index).isSelected = isSelected
                setViewSelected(v.getChildAt(index), isSelected)
            }
        }
    }
}
