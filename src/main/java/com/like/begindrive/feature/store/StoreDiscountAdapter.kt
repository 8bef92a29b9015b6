/*
 * Fills the item_store_discount row for each CarInfo. The logo is loaded through
 * ImageShowHelper.showOssPic, the title is set as is, the info line joins registDate and distance
 * in 万公里, and the price is followed by 万.
 */
package com.like.begindrive.feature.store

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.like.begindrive.R
import com.like.begindrive.core.ImageShowHelper
import com.like.begindrive.retrofit.resp.store.CarInfo

/**
 * Unlike the other adapters here, this one needs a non-null list.
 */
class StoreDiscountAdapter(data: MutableList<CarInfo>) :
    BaseQuickAdapter<CarInfo, BaseViewHolder>(R.layout.item_store_discount, data) {
    override fun convert(holder: BaseViewHolder, item: CarInfo) {
        val ivCar = holder.getView<ImageView>(R.id.ivCar)
        ImageShowHelper.showOssPic(context, item.logo, ivCar)
        holder.setText(R.id.tvTitle, item.title)
            .setText(R.id.tvInfo, "${item.registDate} | ${item.distance}万公里")
            .setText(R.id.tvPrice, "${item.price}万")
    }
}
