/*
 * Banner adapter for the car photo carousel: each page inflates banner_image and loads its image
 * string into ivImage through ImageShowHelper.showOssPic. onCreateHolder saves the context of the
 * inflated view, and onBindView reads it with !!.
 */
package com.like.begindrive.feature.usedcar.cardetail

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.like.begindrive.R
import com.like.begindrive.core.ImageShowHelper
import com.youth.banner.adapter.BannerAdapter

class CarImgBannerAdapter(data: MutableList<String>) : BannerAdapter<String, BaseViewHolder>(data) {
    /**
     * Null until the first onCreateHolder call; the banner creates a holder before binding one,
     * which keeps the !! in onBindView satisfied.
     */
    private var context: Context? = null

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.banner_image, parent, false)
        context = inflate.context
        return BaseViewHolder(inflate)
    }

    override fun onBindView(holder: BaseViewHolder, data: String, position: Int, size: Int) {
        val imageView = holder.getView<ImageView>(R.id.ivImage)
        ImageShowHelper.showOssPic(context!!, data, imageView)
    }
}
