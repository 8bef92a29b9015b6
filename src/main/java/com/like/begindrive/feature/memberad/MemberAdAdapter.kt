/*
 * Binds each Ad into item_member_ad, loading its imageurl under a fixed image host and showing its
 * title. Mixing in LoadMoreModule supplies the loadMoreModule that the activity drives for paging.
 */
package com.like.begindrive.feature.memberad

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.like.begindrive.R
import com.like.begindrive.core.ImageShowHelper

class MemberAdAdapter(data: MutableList<Ad>?) :
    BaseQuickAdapter<Ad, BaseViewHolder>(R.layout.item_member_ad, data), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: Ad) {
        val iv = holder.getView<ImageView>(R.id.ivAd)
        ImageShowHelper.showPic(context, "http://static.drivingapp.example/${item.imageurl}", iv)
        holder.setText(R.id.tvAdName, item.title)
    }

}
