/*
 * Fills the item_brand_icon row for each Brand by setting its name and loading an image through
 * ImageShowHelper. Only the entry with id -100 shows a bundled drawable rather than a remote logo.
 */
package com.like.begindrive.feature.store

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.like.begindrive.R
import com.like.begindrive.core.ImageShowHelper
import com.like.begindrive.retrofit.resp.store.Brand

class BrandIconAdapter(data: MutableList<Brand>?) :
    BaseQuickAdapter<Brand, BaseViewHolder>(R.layout.item_brand_icon, data) {

    override fun convert(holder: BaseViewHolder, item: Brand) {
        holder.setText(R.id.tvBrand, item.name)
        val ivBrand = holder.getView<ImageView>(R.id.ivBrand)
        // id -100 marks the "more brands" entry
        if (item.id == -100) {
            ImageShowHelper.showPic(R.drawable.ic_brand_more, ivBrand)
        } else {
            // Every other id loads item.logo with the adapter's context.
            ImageShowHelper.showPic(context, item.logo, ivBrand)
        }
    }
}
