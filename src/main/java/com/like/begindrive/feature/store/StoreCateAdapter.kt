package com.like.begindrive.feature.store

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.like.begindrive.R

/**
 * The store's category grid: each cell shows its StoreCate image.
 */
class StoreCateAdapter(data: MutableList<StoreCate>?) :
    BaseQuickAdapter<StoreCate, BaseViewHolder>(R.layout.item_store_cate, data) {
    override fun convert(holder: BaseViewHolder, item: StoreCate) {
        holder.setImageResource(R.id.ivCate, item.resId)
    }
}
