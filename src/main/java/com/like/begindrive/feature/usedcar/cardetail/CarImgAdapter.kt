/*
 * List adapter that inflates item_car_img for each image string and loads that string into the
 * row's ivImage through ImageShowHelper.showOssPic, using the adapter's context.
 */
package com.like.begindrive.feature.usedcar.cardetail

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.like.begindrive.R
import com.like.begindrive.core.ImageShowHelper

class CarImgAdapter(data: MutableList<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_car_img, data) {
    override fun convert(holder: BaseViewHolder, item: String) {
        val imageView = holder.getView<ImageView>(R.id.ivImage)
        ImageShowHelper.showOssPic(context, item, imageView)
    }
}
