/*
 * Binds each Assistant to one item_assistant row: it loads item.img into ivAvatar through
 * ImageShowHelper.showOssPic, then fills the title and the experience text.
 */
package com.like.begindrive.feature.usedcar.assistant

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.like.begindrive.R
import com.like.begindrive.core.ImageShowHelper
import com.like.begindrive.retrofit.resp.store.Assistant

class AssistantAdapter(data: MutableList<Assistant>?) : BaseQuickAdapter<Assistant, BaseViewHolder>(R.layout.item_assistant, data) {
    override fun convert(holder: BaseViewHolder, item: Assistant) {
        val ivAvatar = holder.getView<ImageView>(R.id.ivAvatar)
        ImageShowHelper.showOssPic(context, item.img, ivAvatar)

        // setText returns the holder, so both texts are set on the same row in one chain, and the
        // experience number is followed by a fixed suffix.
        holder.setText(R.id.tvTitle, item.title)
            .setText(R.id.tvExperience, "${item.experience}年工作经验")
    }

}
