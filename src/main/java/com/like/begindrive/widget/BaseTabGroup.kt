/*
 * Turns a layout supplied by a subclass into a row of logical tabs and keeps one of them selected,
 * optionally in step with a ViewPager or a set of fragments. Construction inflates the subclass
 * container, gets the TabButton list, resolves each button's views by resource id and registers
 * this group as their click listener. Clicks, setCurrentTab and pager swipes all lead into
 * changeTab. changeTab deselects the tab at currentPos, selects the new one, moves the pager or
 * hides and shows fragments, then reports through TabListener. currentPos holds the selected tab's
 * linkedPos, and is -1 before anything is selected.
 */
package com.like.begindrive.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

abstract class BaseTabGroup : LinearLayout, View.OnClickListener {
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
        init(context)
    }

    companion object {
        /*条目不与页面联动时，linkedPos 可用此值定义*/
        const val NO_LINK = -100
        /**
         * Both markers are negative, so every ">= 0" check below treats them as an absent view id
         * or an unlinked tab.
         */
        const val NOT_EXIT = -100
    }

    /*整个标签组的容器*/
    var tabContainer: View? = null
    private var tabs: List<TabButton>? = null
    private var tabListener: TabListener? = null
    /**
     * Holds the linkedPos of the selected tab, not a list index or a tabId; -1 means nothing has
     * been selected yet.
     */
    private var currentPos = -1

    /*为 true 时表示页面切换由点击标签发起，pager 的选中回调应忽略这一次*/
    private var isPageSelectedByTab = false
    private var viewPager: ViewPager? = null
    /**
     * Indexed by linkedPos; an empty array means no fragment switching, which is how bindViewPager
     * turns fragment mode off.
     */
    private var fragments = arrayOf<Fragment?>()
    private var fragmentManager: FragmentManager? = null
    private var fragmentContainerId = -1


    fun setTabListener(tabListener: TabListener) {
        this.tabListener = tabListener
    }

    /**
     * Linear scan that returns the first tab with that tabId, or null; with duplicate ids the
     * later tabs are never found.
     */
    private fun findTabById(tabId: Int): TabButton? {
        for (it in tabs!!) {
            if (it.tabId == tabId) {
                return it
            }
        }
        return null
    }

    private fun findTabByLinkedPos(linkedPosition: Int): TabButton? {
        for (it in tabs!!) {
            if (it.linkedPos == linkedPosition) {
                return it
            }
        }
        return null
    }

    /**
     * 显示气泡
     */
    fun showBubble(tabId: Int, bubbleContent: String?) {
        // Null or empty content hides the bubble instead of showing an empty badge; unknown tabIds
        // and tabs declared without a bubble view are ignored.
        var tabButton = findTabById(tabId)
        if (tabButton?.bubble != null) {
            if (TextUtils.isEmpty(bubbleContent)) {
                tabButton.bubble!!.visibility = View.GONE
            } else {
                tabButton.bubble!!.visibility = View.VISIBLE
                tabButton.bubble!!.text = bubbleContent
            }
        }
    }

    /**
     * 隐藏气泡
     */
    fun hideBubble(tabId: Int) {
        var tabButton = findTabById(tabId)
        if (tabButton?.bubble != null) {
            tabButton.bubble!!.visibility = View.GONE
        }
    }

    /**
     * 开始初始化
     */
    private fun init(context: Context) {
        // Clears any container added by an earlier init, so the group holds a single tab
        // container.
        removeAllViews()
        tabContainer = initTabGroup(context)
        addView(tabContainer, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        tabs = initTabButton()
        // Must come after addView, since findViewById here searches only views already attached
        // under this group.
        initLayout(context)
        initClick()
    }

    private fun initLayout(ctx: Context) {
        for (it in tabs!!) {
            // containerResId must resolve, since initClick and setTabSelected dereference
            // tabButton without a check; the icon, text and bubble ids are looked up only when
            // non-negative.
            it.tabButton = findViewById(it.containerResId)

            if (it.imgIconResId >= 0)
                it.ivIcon = findViewById<View>(it.imgIconResId) as ImageView

            if (it.txtResId >= 0)
                it.tvText = findViewById<View>(it.txtResId) as TextView

            if (it.bubbleResId >= 0) {
                it.bubble = findViewById<View>(it.bubbleResId) as TextView
            }
        }
    }

    /**
     * 子类负责创建标签组布局
     */
    protected abstract fun initTabGroup(context: Context): View

    /**
     * 子类负责扩展条目数据
     */
    protected abstract fun initTabButton(): List<TabButton>

    /**
     * 初始化所有点击事件
     */
    private fun initClick() {
        for (it in tabs!!) {
            it.tabButton!!.setOnClickListener(this)
        }
    }

    override fun onClick(v: View) {
        // Maps the clicked view back to its TabButton by comparing view ids, so each container id
        // must be unique in the layout. If no tab matches, clickedTab stays null but
        // beforeTabClick is still asked.
        var clickedTab: TabButton? = null
        //依次侦听所有的标签按钮，找到被点击按钮的逻辑标签
        for (it in tabs!!) {
            var btn = it.tabButton!!
            if (btn.id == v.id) {
                clickedTab = it
                break
            }
        }

        //询问此条目是否拦截被点击事件
        if (tabListener != null && tabListener!!.beforeTabClick(clickedTab)) {
            return
        }

        // A linked tab goes through changeTab, which sends tabClick itself; an unlinked tab
        // (NO_LINK) only gets tabClick and never changes currentPos or selection state.
        if (clickedTab != null) {
            //是否与 fragment 进行了绑定
            if (clickedTab!!.linkedPos >= 0) {
                changeTab(clickedTab!!.linkedPos, currentPos)
            } else {
                //只负责侦听条目点击事件
                if (tabListener != null) {
                    tabListener!!.tabClick(clickedTab!!)
                }
            }
        }

    }

    /**
     * Unlike a click, this path skips beforeTabClick, so the listener cannot veto a switch made
     * from code.
     */
    fun setCurrentTab(tabId: Int) {
        var tabButton = findTabById(tabId)
        if (tabButton != null && tabButton.linkedPos >= 0) {
            // Unknown tabIds and tabs with no linked page are ignored.
            changeTab(tabButton.linkedPos, currentPos)
        }
    }

    fun getCurrentTab(): TabButton? {
        // currentPos stays -1 until the first linked tab is selected, so this returns null before
        // then.
        if (currentPos < 0) {
            return null
        }
        for (it in tabs!!) {
            if (it.linkedPos == currentPos) {
                return it
            }
        }
        return null
    }

    /**
     * 逻辑上切换 tab（实现层级由子类实现），同时可以切换显示 fragment（如果有）,改变 viewpager（如果有）
     * @param activePos 切换后要激活的条目位置
     * @param lastPos   切换前条目位置
     */
    private fun changeTab(activePos: Int, lastPos: Int) {
        // Selecting the tab that is already current only repeats tabClick; no views, pager or
        // fragments change and tabChange is not sent.
        if (activePos == lastPos) {
            //重复点击当前条目的逻辑
            if (tabListener != null) {
                var button = findTabByLinkedPos(activePos)
                tabListener!!.tabClick(button)
            }
            return
        }

        if (lastPos >= 0) {
            var lastButton = findTabByLinkedPos(lastPos)
            if (lastButton != null) {
                setTabSelected(false, lastButton!!)

                // The outgoing fragment is hidden, not removed, so its state survives and a later
                // show brings it back. fragments must have an entry at every linked position that
                // can be selected.
                if (lastButton.linkedPos >= 0 && fragments.isNotEmpty()) {
                    val fragment = fragments[lastButton.linkedPos]
                    val transaction = fragmentManager!!.beginTransaction()
                    transaction!!.hide(fragment!!).commitAllowingStateLoss()
                }
            }
        }

        if (activePos >= 0) {
            var curButton = findTabByLinkedPos(activePos)

            if (curButton != null) {
                setTabSelected(true, curButton)
                //判断是否与页面做了绑定显示
                if (curButton.linkedPos >= 0) {
                    //是否与 viewpager 进行了绑定
                    if (viewPager != null) {
                        // Set only when the page changes, so the onPageSelected this raises is
                        // skipped and no second changeTab runs; the next swipe is handled.
                        isPageSelectedByTab = viewPager!!.currentItem != curButton.linkedPos
                        viewPager!!.currentItem = curButton.linkedPos
                    }
                    //是否与 fragment 进行了绑定
                    if (fragments.isNotEmpty()) {
                        // Example: the first click on a tab with linkedPos 2 has lastPos -1, so
                        // nothing is hidden. fragments[2] is not yet added, so it is added under
                        // tag tab_content_2. Returning to that tab later only shows it.
                        val fragment = fragments[curButton.linkedPos]

                        if (fragment != null) {
                            if (!fragment!!.isAdded) {
                                fragmentManager!!.beginTransaction()
                                        .add(fragmentContainerId, fragment, "tab_content_" + curButton.linkedPos)
                                        .commit()
                            } else {
                                fragmentManager!!.beginTransaction()
                                        .show(fragment)
                                        .commit()
                            }
                        }
                    }
                }

                // currentPos is updated before the callbacks, so getCurrentTab inside tabClick or
                // tabChange already returns curButton.
                currentPos = activePos

                if (tabListener != null) {
                    tabListener!!.tabClick(curButton)
                    // On the first selection lastPos is -1, so lastTab is null unless some tab is
                    // linked to -1.
                    var lastButton = findTabByLinkedPos(lastPos)
                    tabListener!!.tabChange(curButton, lastButton)
                }
            }
        }
    }

    private fun setTabSelected(isSelected: Boolean, tabButton: TabButton) {
        var selectBtn = tabButton.tabButton

        // Selection is pushed to the container and its direct children only, so deeper views do
        // not change state.
        if (selectBtn is ViewGroup) {
            selectBtn.isSelected = isSelected
            for (i in 0 until selectBtn.childCount) {
                selectBtn.getChildAt(i).isSelected = isSelected
            }
        } else {
            selectBtn!!.isSelected = isSelected
        }
    }

    /**
     * 绑定ViewPager
     */
    fun bindViewPager(vp: ViewPager?) {
        // Pager mode and fragment mode exclude each other: clearing fragments here disables the
        // fragment branch of changeTab, and bindFragments clears viewPager. vp must be non-null.
        isPageSelectedByTab = false
        fragments = arrayOf<Fragment?>()
        viewPager = vp
        viewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // A swipe to page 1 finds the tab whose linkedPos is 1 and runs changeTab. The pager
            // is already on that page, so changeTab leaves isPageSelectedByTab false.
            override fun onPageSelected(position: Int) {
                if (isPageSelectedByTab) {
                    isPageSelectedByTab = false
                    return
                }

                for (it in tabs!!) {
                    if (it.linkedPos == position) {
                        changeTab(it.linkedPos, currentPos)
                    }
                }
            }
        })
    }

    /**
     * 绑定页面
     */
    fun bindFragments(fragmentManager: FragmentManager, fragmentContainerId: Int, vararg fragments: Fragment) {
        this.fragmentContainerId = fragmentContainerId
        viewPager = null
        this.fragmentManager = fragmentManager
        this.fragments = arrayOfNulls<Fragment?>(fragments.size)

        //开始记录碎片
        val transaction = this.fragmentManager!!.beginTransaction()

        // Only the instances are recorded here. A fragment not found by tag is added later by
        // changeTab, the first time its tab is selected, under the same tab_content_ tag that this
        // lookup uses.
        for (i in fragments.indices) {
            val tabButton = findTabByLinkedPos(i)
            //有联动此位置的标签时生成 tag
            val tag = if (tabButton != null) {
                "tab_content_" + i
            } else {
                ""
            }
            //寻找缓存的碎片
            var beforeFragment = this.fragmentManager!!.findFragmentByTag(tag)
            //有缓存用缓存
            if (beforeFragment != null) {
                // An instance the FragmentManager already holds under that tag is reused, so a
                // restored fragment is not added a second time; it stays hidden until its tab is
                // selected.
                this.fragments[i] = beforeFragment
                transaction.hide(beforeFragment)
                //无缓存用新添加的
            } else {
                this.fragments[i] = fragments[i]
            }
        }
        //提交记录的碎片
        transaction.commit()
    }

    /**
     * 逻辑按钮
     */
    inner class TabButton // 图标、文本、气泡资源id不存在请填写 BaseTabGroup.NOT_EXIT，另可以通过 linkedPos 填入要联动（viewpager、fragment）显示的位置，不联动请填写 BaseTabGroup.NO_LINK
    (
            var tabId: Int, // 每个条目的唯一标识
            var containerResId: Int, // 外层根容器id
            var txtResId: Int,
            var imgIconResId: Int,
            var bubbleResId: Int,
            var linkedPos: Int
    ) {
        //此条目根容器
        var tabButton: View? = null
        //图标控件
        var ivIcon: ImageView? = null
        //文字描述控件
        var tvText: TextView? = null
        //气泡提醒控件（如果有）
        var bubble: TextView? = null

    }

    /**
     * tab逻辑标签的切换的接口
     */
    interface TabListener {
        /**
         * 标签切换前询问是否拦截
         * @return 拦截点击事件，禁止切换
         */
        fun beforeTabClick(tabButton: TabButton?): Boolean

        /**
         * 标签当前点击回调，主要用于发送标签点击行为
         */
        fun tabClick(tabButton: TabButton?)

        /**
         * 标签切换回调，主要用于切换图标
         */
        fun tabChange(currentTab: TabButton?, lastTab: TabButton?)
    }
}
