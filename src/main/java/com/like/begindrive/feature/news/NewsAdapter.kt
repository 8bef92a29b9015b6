/*
 * Adapts a mixed list in which each entry's type picks its row layout: type 1 is a row holding a
 * four-column grid of categories, and type 2 is a single news row with a title and a cover image.
 * A tap on a grid cell is passed outward through NewsListener with that cell's CivilizedData. The
 * LoadMoreModule mixin supplies the paging footer that NewsFragment drives.
 */
package com.like.begindrive.feature.news

import android.util.SparseArray
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.like.begindrive.R
import com.like.begindrive.core.ImageShowHelper
import com.like.begindrive.entity.base.CommonMultiItemEntity
import com.like.begindrive.retrofit.resp.exam.CivilizedData

class NewsAdapter(data: MutableList<CommonMultiItemEntity>?,
                  private val newsListener: NewsListener
) :
    BaseMultiItemQuickAdapter<CommonMultiItemEntity, BaseViewHolder>(null),
    LoadMoreModule {

    interface NewsListener {
        fun onCateClick(civilizedData: CivilizedData)
    }

    init {
        addItemType(1, R.layout.item_cate)
        addItemType(2, R.layout.item_news)
    }

    /**
     * Inner grid adapters keyed by the row's layout position. Once one is made, every later bind
     * at that position reuses it, so it keeps the list and click handler from its first bind.
     */
    private val cateAdapterMap = SparseArray<NewsCateAdapter>()

    override fun convert(holder: BaseViewHolder, item: CommonMultiItemEntity) {
        val position = holder.layoutPosition
        when (holder.itemViewType) {
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val cateList = item.data as MutableList<CivilizedData>
                val lstCate = holder.getView<RecyclerView>(R.id.lstCate)
                lstCate.layoutManager = GridLayoutManager(context, 4)
                var adapter = cateAdapterMap[position]
                if (adapter == null) {
                    adapter = NewsCateAdapter(cateList)
                    cateAdapterMap.put(position, adapter)

                    // This position is the cell index within the grid, not the outer row, so a tap
                    // on the third cell reports cateList[2].
                    adapter.setOnItemClickListener { _, _, position ->
                        newsListener.onCateClick(cateList[position])
                    }
                }
                lstCate.adapter = adapter
            }

            2 -> {
                // Type-2 entries carry a single CivilizedData, while type-1 entries carry a whole
                // list, so the cast must match the type used when the entry was built.
                val civilizedData = item.data as CivilizedData
                holder.setText(R.id.tvTitle, civilizedData.title)

                val ivCover = holder.getView<ImageView>(R.id.ivCover)
                ImageShowHelper.showOssPic(context, civilizedData.imageurl, ivCover)
            }
        }
    }

}
