/*
 * Binds each category to a grid cell, showing its mlabel as the name and loading its imageurl into
 * the icon through ImageShowHelper; NewsAdapter makes one per category row and handles its clicks.
 */
package com.like.begindrive.feature.news

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.like.begindrive.R
import com.like.begindrive.core.ImageShowHelper
import com.like.begindrive.retrofit.resp.exam.CivilizedData

class NewsCateAdapter(data: MutableList<CivilizedData>?):
    BaseQuickAdapter<CivilizedData, BaseViewHolder>(R.layout.item_news_cate, data){

    override fun convert(holder: BaseViewHolder, item: CivilizedData) {
        holder.setText(R.id.tvName, item.mlabel)

        val ivIcon = holder.getView<ImageView>(R.id.ivIcon)
        ImageShowHelper.showOssPic(context, item.imageurl, ivIcon)
    }

}
