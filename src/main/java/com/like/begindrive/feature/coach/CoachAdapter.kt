/*
 * Binds each coach to item_coach, showing the name as-is and prefixing the system number and the
 * coach licence number with their labels.
 */
package com.like.begindrive.feature.coach

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.like.begindrive.R
import com.like.begindrive.retrofit.resp.user.Coach

class CoachAdapter(data: MutableList<Coach>?) :
    BaseQuickAdapter<Coach, BaseViewHolder>(R.layout.item_coach, data) {
    override fun convert(holder: BaseViewHolder, item: Coach) {
        holder.setText(R.id.tvName, item.cname)
                .setText(R.id.tvSysNo, "系统编号：${item.ccode}")
                .setText(R.id.tvCoachNo, "教练证号：${item.coachno}")
    }
}
