/*
 * Feeds the exam home page's image carousel. Each Banner item is shown by inflating one image
 * layout and loading the item's img into it through ImageShowHelper.showOssPic.
 */
package com.like.begindrive.feature.exam

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.like.begindrive.R
import com.like.begindrive.core.ImageShowHelper
import com.like.begindrive.retrofit.resp.exam.Banner
import com.youth.banner.adapter.BannerAdapter

class ExamBannerAdapter(data: List<Banner>) : BannerAdapter<Banner, BaseViewHolder>(data) {
    /**
     * Taken from the first inflated view and read in onBindView, so it is only set once
     * onCreateHolder has run at least once.
     */
    private lateinit var context: Context
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.banner_image, parent, false)
        context = view.context
        return BaseViewHolder(view)
    }

    override fun onBindView(holder: BaseViewHolder, data: Banner, position: Int, size: Int) {
        val imageView: ImageView = holder.getView(R.id.ivImage)
        ImageShowHelper.showOssPic(context, data.img, imageView)
    }

}
