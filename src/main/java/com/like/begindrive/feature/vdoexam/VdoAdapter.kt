/*
 * Binds each Ado item into an item_vdo_exam row for a BaseQuickAdapter list: the audioIcon image
 * is loaded into ivPreview through ImageShowHelper, and audioTitle and lastTime fill the two text
 * views.
 */
package com.like.begindrive.feature.vdoexam

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.like.begindrive.R
import com.like.begindrive.core.ImageShowHelper
import com.like.begindrive.feature.adoexam.Ado

class VdoAdapter(data: MutableList<Ado>?) :
    BaseQuickAdapter<Ado, BaseViewHolder>(R.layout.item_vdo_exam, data) {
    override fun convert(holder: BaseViewHolder, item: Ado) {
        val ivPreview = holder.getView<ImageView>(R.id.ivPreview)
        ImageShowHelper.showPic(context, item.audioIcon, ivPreview)
        holder.setText(R.id.tvName, item.audioTitle)
            .setText(R.id.tvInfo, item.lastTime)
    }
}
