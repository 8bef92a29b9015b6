/*
 * Feeds a banner of zoomable PhotoView pages, one per path string. Each page is loaded through
 * ImageShowHelper.showOssPic, so entries are relative paths rather than full URLs.
 */
package com.like.begindrive.core

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.chrisbanes.photoview.PhotoView
import com.like.begindrive.R
import com.youth.banner.adapter.BannerAdapter

class ImgPreviewAdapter(data: List<String>) :
    BannerAdapter<String, BaseViewHolder>(data) {
    private var context: Context? = null
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder =
            BaseViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_banner_preview, parent, false)
            )
        // The context is taken from a created holder and reused in onBindView, which depends on a
        // holder being created before any bind.
        context = holder.itemView.context
        return holder
    }

    override fun onBindView(holder: BaseViewHolder, data: String, position: Int, size: Int) {
        val ivImage: PhotoView = holder.getView(R.id.ivImage)
        ImageShowHelper.showOssPic(context!!, data, ivImage)
    }

}
