/*
 * Provides a bar view that inflates R.layout.toolbar and fills in a title, a horizontal menu list
 * and an optional left button. Every setter stores its value in a field and then calls setupView,
 * which reapplies all fields to the inflated views, so the setters may be called in any order. The
 * menu RecyclerView and its adapter are built only once, on the first setupView that finds the
 * list without a layout manager. Item clicks are forwarded to whatever listener is set when the
 * click happens.
 */
package com.like.begindrive.widget.toolbar

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.listener.OnItemClickListener
import com.like.begindrive.R

import java.util.Arrays

class Toolbar : LinearLayout {
    private lateinit var mContext: Context
    private var mTitle: String? = null
    private var mMenus: MutableList<Menu> = mutableListOf()
    private var mMenuAdapter: MenuAdapter? = null
    private var mLeftResId: Int = 0
    private var mOnItemClickListener: OnItemClickListener? = null
    /**
     * The default left click does nothing until setLeftAsBack replaces it.
     */
    private var mLeftOnClickListener: View.OnClickListener = View.OnClickListener { }

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        init(context)
    }

    private fun init(context: Context) {
        mContext = context
        // The bar fills the width and wraps its height.
        addView(LayoutInflater.from(context).inflate(R.layout.toolbar, null, false), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        setupView()
    }

    fun setTitle(title: String?) {
        mTitle = title
        setupView()
    }

    fun setMenus(vararg menus: Menu) {
        // Arrays.asList gives a fixed-size list backed by the array, so reverse and set work on it
        // but adding or removing would throw.
        mMenus = Arrays.asList(*menus)
        // the menu list is laid out in reverse, so reverse the data to keep the given order
        mMenus.reverse()
        setupView()
    }

    /**
     * Replaces the first entry with a matching id in place and redraws only that row, and an
     * unknown id changes nothing. Positions match the reversed list that the adapter holds.
     */
    fun updateMenu(menu: Menu) {
        for (i in 0 until mMenus.size) {
            if (mMenus[i].id != menu.id) continue

            mMenus[i] = menu
            mMenuAdapter!!.notifyItemChanged(i)
            break
        }
    }

    fun setLeftAsBack(activity: Activity) {
        mLeftResId = R.drawable.tb_back
        mLeftOnClickListener = View.OnClickListener { activity.finish() }
        setupView()
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        mOnItemClickListener = listener
    }

    private fun setupView() {
        // A null or empty title leaves the current text in place instead of clearing it.
        if (!TextUtils.isEmpty(mTitle) && findViewById<TextView>(R.id.tvTitle) != null) {
            findViewById<TextView>(R.id.tvTitle)!!.text = mTitle
        }

        if (findViewById<RecyclerView>(R.id.lstMenus) != null
            && findViewById<RecyclerView>(R.id.lstMenus)!!.layoutManager == null
        ) {
            val manager = LinearLayoutManager(mContext)
            // With reverseLayout, position 0 is drawn at the end edge of the row.
            manager.reverseLayout = true
            manager.orientation = LinearLayoutManager.HORIZONTAL
            findViewById<RecyclerView>(R.id.lstMenus)!!.layoutManager = manager
            mMenuAdapter = MenuAdapter(null)
            findViewById<RecyclerView>(R.id.lstMenus)!!.adapter = mMenuAdapter
            // The lambda reads mOnItemClickListener on each click, so a listener set after
            // construction still receives clicks.
            mMenuAdapter!!.setOnItemClickListener { adapter, view, position ->
                mOnItemClickListener?.onItemClick(adapter, view, position)
            }
        }

        // An empty menu list leaves the adapter's current data untouched.
        if (mMenus.size > 0 && findViewById<RecyclerView>(R.id.lstMenus) != null) {
            mMenuAdapter!!.setNewInstance(mMenus)
        }

        val leftLayout = findViewById<RelativeLayout>(R.id.rlLeft)
        if (mLeftResId > 0 && findViewById<ImageView>(R.id.ivLeft) != null && leftLayout != null) {
            findViewById<ImageView>(R.id.ivLeft)!!.setImageResource(mLeftResId)
            leftLayout.visibility = View.VISIBLE
            leftLayout.setOnClickListener(mLeftOnClickListener)
        } else {
            // With no left icon set, the left area is hidden and takes no space.
            leftLayout!!.visibility = View.GONE
        }
    }
}
