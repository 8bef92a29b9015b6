/*
 * Renders each icon category as a row with its name, its count and a horizontal, non-scrolling
 * inner list of its images. Inner IconAdapter instances are cached by layout position in a
 * SparseArray. A row bound again at the same position reuses the adapter built the first time,
 * instead of reloading the images.
 */
package com.like.begindrive.feature.icon

import android.util.SparseArray

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.like.begindrive.R
import com.like.begindrive.retrofit.resp.exam.IconCate

class IconGroupAdapter(data: MutableList<IconCate>?) :
    BaseQuickAdapter<IconCate, BaseViewHolder>(R.layout.item_exam_icon_group, data) {
    /**
     * Keyed by layout position rather than category id. Entries are only added here and never
     * removed.
     */
    private val iconAdapterMap = SparseArray<IconAdapter>()
    override fun convert(holder: BaseViewHolder, item: IconCate) {
        val layoutPosition = holder.layoutPosition
        holder.setText(R.id.tvTitle, item.name)
            .setText(R.id.tvNum, "${item.count}张")

        val lstIcon = holder.getView<RecyclerView>(R.id.lstIcon)

        // A fresh adapter is built on every bind, but it is kept only when this position has no
        // cached entry yet.
        var iconAdapter = IconAdapter(null)
        lstIcon.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // Reuse the inner adapter already created for this position
        if (iconAdapterMap.indexOfKey(layoutPosition) < 0) {
            lstIcon.isNestedScrollingEnabled = false
            lstIcon.isFocusableInTouchMode = false
            iconAdapter.setNewInstance(item.imageList.toMutableList())
            iconAdapterMap.put(layoutPosition, iconAdapter)
        } else {
            iconAdapter = iconAdapterMap.get(layoutPosition)
        }
        lstIcon.adapter = iconAdapter
        // Freezing layout stops the inner list from laying out or scrolling again after its
        // adapter is set.
        lstIcon.isLayoutFrozen = true
    }
}
