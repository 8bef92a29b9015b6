/*
 * Fills the item_store_introduce row for each CarInfo, showing the logo, the title, an info line
 * and the price in 万元. Implementing LoadMoreModule gives the adapter the loadMoreModule that
 * CarMoreActivity pages with.
 */
package com.like.begindrive.feature.store

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.like.begindrive.R
import com.like.begindrive.core.ImageShowHelper
import com.like.begindrive.retrofit.resp.store.CarInfo

/**
 * A nullable list lets the adapter start empty, as CarMoreActivity does before its first response
 * arrives.
 */
class StoreIntroduceAdapter(data: MutableList<CarInfo>?) :
    BaseQuickAdapter<CarInfo, BaseViewHolder>(R.layout.item_store_introduce, data),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: CarInfo) {
        val ivCar = holder.getView<ImageView>(R.id.ivCar)
        ImageShowHelper.showOssPic(context, item.logo, ivCar)
        holder.setText(R.id.tvTitle, item.title)
            .setText(R.id.tvInfo, "${item.date} | ${item.distance}万公里 | ${item.locationName}")
            .setText(R.id.tvPrice, "${item.price}万元")
    }
}
