/*
 * Shows a Banner pager whose selected page drives a progress bar. initData gives the banner an
 * adapter of one hundred empty strings and registers the activity as its page-change listener. Of
 * the three listener callbacks, only onPageSelected acts: it sets the progress bar to the selected
 * page index.
 */
package com.like.begindrive.feature.icon.detail

import android.os.Bundle
import android.widget.ProgressBar

import com.blankj.utilcode.util.BarUtils
import com.like.begindrive.R
import com.like.begindrive.base.BaseActivity
import com.like.begindrive.widget.toolbar.Toolbar
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener

class IconDetailActivity : BaseActivity(), OnPageChangeListener {

    private lateinit var iconDetailAdapter: IconDetailBannerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_icon_detail)
        initView()
        initData()
    }

    private fun initView() {
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<Toolbar>(R.id.toolbar).setLeftAsBack(this)
    }

    private fun initData() {

        val list = mutableListOf<String>()
        // 1 until 101 runs i from 1 to 100, so the adapter gets exactly 100 entries.
        for (i in 1 until 101) {
            list.add("")
        }
        iconDetailAdapter = IconDetailBannerAdapter(list)
        findViewById<Banner<String, IconDetailBannerAdapter>>(R.id.iconBanner).setAdapter(iconDetailAdapter)
        findViewById<Banner<*, *>>(R.id.iconBanner).addOnPageChangeListener(this)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // The zero-based page index is used directly as progress, so the last of the 100 pages
        // sets the bar to 99.
        findViewById<ProgressBar>(R.id.progressBar).progress = position
    }

    override fun onPageScrollStateChanged(state: Int) {
        
    }
}
