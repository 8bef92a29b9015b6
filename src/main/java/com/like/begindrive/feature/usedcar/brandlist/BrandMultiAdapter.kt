/*
 * Binds the brand picker's mixed list, which has three view types: a letter header, a single brand
 * row and a hot-brand grid. init maps each type to its own layout, and convert fills a row by
 * switching on the holder's view type. Brand choices made in the nested grid are forwarded to the
 * OnBrandChoiceListener given at construction.
 */
package com.like.begindrive.feature.usedcar.brandlist

import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.like.begindrive.R
import com.like.begindrive.core.ImageShowHelper
import com.like.begindrive.feature.store.BrandIconAdapter
import com.like.begindrive.retrofit.resp.store.Brand
import com.like.begindrive.retrofit.resp.store.BrandMultiEntity

class BrandMultiAdapter(
    data: MutableList<BrandMultiEntity>?,
    var onBrandChoiceListener: OnBrandChoiceListener
) : BaseMultiItemQuickAdapter<BrandMultiEntity, BaseViewHolder>(data) {
    /**
     * A single grid adapter is kept for this adapter's lifetime and reattached on each bind of a
     * hot row, rather than created per bind.
     */
    private val hotBrandAdapter = BrandIconAdapter(null)

    init {
        addItemType(BrandMultiEntity.TYPE_TITLE, R.layout.item_brand_title)
        addItemType(BrandMultiEntity.TYPE_BRAND, R.layout.item_brand_line)
        addItemType(BrandMultiEntity.TYPE_HOT, R.layout.item_brand_hot)
    }

    override fun convert(holder: BaseViewHolder, item: BrandMultiEntity) {
        when (holder.itemViewType) {
            BrandMultiEntity.TYPE_TITLE -> {
                holder.setText(R.id.tvLetter, item.title)
            }
            BrandMultiEntity.TYPE_BRAND -> {
                val ivBrand = holder.getView<ImageView>(R.id.ivBrand)
                ImageShowHelper.showPic(context, item.brand.logo, ivBrand)
                holder.setText(R.id.tvBrand, item.brand.name)
            }
            BrandMultiEntity.TYPE_HOT -> {
                val brandGrid = holder.getView<RecyclerView>(R.id.gridBrand)
                brandGrid.layoutManager = GridLayoutManager(context, 5)
                brandGrid.adapter = hotBrandAdapter
                // Each bind replaces the grid's items with a mutable copy of hotBrandList and sets
                // a fresh click listener, so the grid shows the entity most recently bound.
                hotBrandAdapter.setNewInstance(item.hotBrandList.toMutableList())
                hotBrandAdapter.setOnItemClickListener { _, _, position ->
                    onBrandChoiceListener.onBrandChoice(hotBrandAdapter.getItem(position))
                }
            }
        }
    }

    interface OnBrandChoiceListener {
        fun onBrandChoice(brand: Brand)
    }
}
