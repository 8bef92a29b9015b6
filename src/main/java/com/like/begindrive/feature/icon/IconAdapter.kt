/*
 * Binds each image URL string in the list to the ivIcon image of an item_exam_icon row, loading it
 * through Glide with the adapter's context.
 */
package com.like.begindrive.feature.icon

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.like.begindrive.R
import com.like.begindrive.widget.GlideApp

class IconAdapter(data: MutableList<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_exam_icon, data) {
    override fun convert(holder: BaseViewHolder, item: String) {
        GlideApp.with(context)
            .load(item)
            .into(holder.getView<ImageView>(R.id.ivIcon))
    }
}
