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
    private val cateAdapter = BrandIconAdapter(null)

    init {
        // Type 0 is the letter header, 2 a single brand row and 1 the hot-brand grid. The
        // activity's itemType checks depend on these numbers.
        addItemType(0, R.layout.item_brand_title)
        addItemType(2, R.layout.item_brand_line)
        addItemType(1, R.layout.item_brand_hot)
    }

    override fun convert(holder: BaseViewHolder, item: BrandMultiEntity) {
        when (holder.itemViewType) {
            0 -> {
                holder.setText(R.id.tvLetter, item.title)
            }
            2 -> {
                val ivBrand = holder.getView<ImageView>(R.id.ivBrand)
                ImageShowHelper.showPic(context, item.brand.logo, ivBrand)
                holder.setText(R.id.tvBrand, item.brand.name)
            }
            1 -> {
                val brandGrid = holder.getView<RecyclerView>(R.id.gridBrand)
                brandGrid.layoutManager = GridLayoutManager(context, 5)
                // One grid adapter is shared by every hot row. Its data and click listener are
                // replaced on each bind.
                brandGrid.adapter = cateAdapter
                cateAdapter.setNewInstance(item.hotBrandList.toMutableList())
                cateAdapter.setOnItemClickListener { _, _, position ->
                    onBrandChoiceListener.onBrandChoice(cateAdapter.getItem(position))
                }
            }
        }
    }

    interface OnBrandChoiceListener {
        fun onBrandChoice(brand: Brand)
    }
}
