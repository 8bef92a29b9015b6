package com.like.begindrive.feature.icon.detail

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.like.begindrive.R
import com.like.begindrive.core.ImageShowHelper
import com.youth.banner.adapter.BannerAdapter

class IconDetailBannerAdapter(data: List<String>) :
    BannerAdapter<String, BaseViewHolder>(data) {
    private var context: Context? = null
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder =
            BaseViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.banner_image, parent, false)
            )
        context = holder.itemView.context
        return holder
    }

    override fun onBindView(holder: BaseViewHolder, data: String, position: Int, size: Int) {
        ImageShowHelper.showOssPic(context!!, data, holder.getView(R.id.ivImage))
    }

}
