/*
 * Supplies the main screen's bottom tab bar to BaseTabGroup. It inflates the tab layout and
 * declares four tabs, each with a container, a text view and an icon view and none with a bubble.
 */
package com.like.begindrive.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.blankj.utilcode.util.ArrayUtils
import com.like.begindrive.R

/**
 * Description: 主页底部自定义按钮组
 */
class MainTabGroup(context: Context, attrs: AttributeSet?) : BaseTabGroup(context, attrs) {
    companion object {
        const val TAB_EXAM = 0
        const val TAB_STORE = 1
        const val TAB_SERVICE = 2
        const val TAB_ME = 3
    }

    override fun initTabGroup(context: Context): View {
        // Inflated without a parent, so the root's layout params are dropped; BaseTabGroup
        // attaches it with MATCH_PARENT.
        return LayoutInflater.from(context).inflate(R.layout.main_tab_group, null, false)
    }

    /**
     * Each tab uses one constant as both tabId and linkedPos, so setCurrentTab(TAB_STORE) selects
     * page or fragment 1.
     */
    override fun initTabButton(): MutableList<TabButton> = ArrayUtils.asList(
            TabButton(TAB_EXAM, R.id.llExam, R.id.tvExam, R.id.ivExam, NOT_EXIT, TAB_EXAM),
            TabButton(TAB_STORE, R.id.llStore, R.id.tvStore, R.id.ivStore, NOT_EXIT, TAB_STORE),
            TabButton(TAB_SERVICE, R.id.llService, R.id.tvService, R.id.ivService, NOT_EXIT, TAB_SERVICE),
            TabButton(TAB_ME, R.id.llMe, R.id.tvMe, R.id.ivMe, NOT_EXIT, TAB_ME)
    )


}
