/*
 * Binds each CarDetail to one compare-list row: the logo goes into the image view through
 * ImageShowHelper, and the title and a date-and-mileage line go into the two text views.
 */
package com.like.begindrive.feature.usedcar.compare

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.like.begindrive.R
import com.like.begindrive.core.ImageShowHelper
import com.like.begindrive.retrofit.resp.store.CarDetail

class CompareCarAdapter(data: MutableList<CarDetail>?):BaseQuickAdapter<CarDetail,BaseViewHolder>(R.layout.item_compare_car_info,data) {
    override fun convert(holder: BaseViewHolder, item: CarDetail) {
        ImageShowHelper.showOssPic(context, item.carView.logo, holder.getView<ImageView>(R.id.ivCar))
        // Distance is shown in 万公里 after the date and a bar, so a distance of 3.5 ends the line
        // with "3.5万公里".
        holder.setText(R.id.tvName, item.carView.title)
            .setText(R.id.tvInfo, "${item.carView.date} | ${item.carView.distance}万公里")

    }
}
