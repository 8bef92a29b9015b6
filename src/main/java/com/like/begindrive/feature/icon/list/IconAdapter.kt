/*
 * Binds each IconDesc to an item_icon row. Its imageUrl is loaded into ivIcon through Glide, and
 * its title and content text go into tvTitle and tvDesc.
 */
package com.like.begindrive.feature.icon.list

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.like.begindrive.R
import com.like.begindrive.retrofit.resp.exam.IconDesc
import com.like.begindrive.widget.GlideApp

class IconAdapter(data: MutableList<IconDesc>?) : BaseQuickAdapter<IconDesc, BaseViewHolder>(
    R.layout.item_icon, data
) {
    override fun convert(holder: BaseViewHolder, item: IconDesc) {

        GlideApp.with(context)
            .load(item.imageUrl)
            .into(holder.getView<ImageView>(R.id.ivIcon))
        holder.setText(R.id.tvTitle, item.title)
            .setText(R.id.tvDesc, item.content)
    }
}
