/*
 * Shows the choices of one filter category and highlights the choice that matches a single shared
 * FilterOption. A click copies the clicked item's values for its type into currentOption through
 * the matching init method. The whole list is then rebound, so every row compares itself with the
 * new values again. reset clears only the field that belongs to currentOption.type. currentOption
 * is a public var held by reference, so whoever passed it in sees every click and reset.
 */
package com.like.begindrive.feature.usedcar.carfilter

import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.like.begindrive.R

/**
 * When selectable is false, rows get no click listener, so the list shows the current choice but
 * cannot change it.
 */
class PopFilterOptionAdapter(data: MutableList<FilterOption>, var currentOption: FilterOption, var selectable: Boolean) :
    BaseQuickAdapter<FilterOption, BaseViewHolder>(R.layout.item_pop_filter_option, data) {

    override fun convert(holder: BaseViewHolder, item: FilterOption) {
        holder.setText(R.id.tvFilter, item.title)
        val tvFilter = holder.getView<TextView>(R.id.tvFilter)
        val llItem = holder.getView<LinearLayout>(R.id.llItem)
        // Only the fields of the clicked item's own type are copied. A type that no branch matches
        // changes nothing, but it still triggers the rebind below.
        if (selectable) {
            holder.itemView.setOnClickListener {
                when (item.type) {
                    FilterOption.TYPE_AUTO_TYPE -> {
                        currentOption.initAutoType(item.autoType)
                    }
                    FilterOption.TYPE_PRICE -> {
                        currentOption.initPrice(item.priceMin, item.priceMax)
                    }
                    FilterOption.TYPE_DISPLACEMENT -> {
                        currentOption.initDisplacement(item.displacementMin, item.displacementMax)
                    }
                    FilterOption.TYPE_COLOR -> {
                        currentOption.initColor(item.color)
                    }
                    FilterOption.TYPE_SOURCE -> {
                        currentOption.initSource(item.source)
                    }
                }
                // A full rebind is needed because the row that was highlighted before, not only
                // the clicked row, must drop its selected state.
                notifyDataSetChanged()
            }
        }
        // The text and the row container always get the same selected flag, so their selector
        // drawables follow one rule.
        when (item.type) {
            FilterOption.TYPE_AUTO_TYPE -> {
                // An item with an empty auto type is never highlighted, even when
                // currentOption.autoType is also empty.
                val selected = if (StringUtils.isEmpty(item.autoType)) {
                    false
                } else {
                    item.autoType == currentOption.autoType
                }
                tvFilter.isSelected = selected
                llItem.isSelected = selected
            }
            FilterOption.TYPE_PRICE -> {
                // Both bounds must match: an item with 10 and 20 is selected against a current 10
                // and 20, while 10 and 30 is not. When the current min and max are both empty, no
                // row is highlighted, not even an item whose own bounds are empty.
                val selected = if (StringUtils.isEmpty(currentOption.priceMin) && StringUtils.isEmpty(currentOption.priceMax)) {
                    false
                } else {
                    item.priceMin == currentOption.priceMin && item.priceMax == currentOption.priceMax
                }
                tvFilter.isSelected = selected
                llItem.isSelected = selected
            }
            FilterOption.TYPE_DISPLACEMENT -> {
                val selected = if (StringUtils.isEmpty(currentOption.displacementMin) && StringUtils.isEmpty(currentOption.displacementMax)) {
                    false
                } else {
                    item.displacementMin == currentOption.displacementMin && item.displacementMax == currentOption.displacementMax
                }
                tvFilter.isSelected = selected
                llItem.isSelected = selected
            }
            FilterOption.TYPE_COLOR -> {
                // Here the emptiness check is on currentOption, so clearing the color unhighlights
                // every row.
                tvFilter.isSelected = if (StringUtils.isEmpty(currentOption.color)) {
                    false
                } else {
                    item.color == currentOption.color
                }
                llItem.isSelected = if (StringUtils.isEmpty(currentOption.color)) {
                    false
                } else {
                    item.color == currentOption.color
                }
            }
            FilterOption.TYPE_SOURCE -> {
                tvFilter.isSelected = if (StringUtils.isEmpty(currentOption.source)) {
                    false
                } else {
                    item.source == currentOption.source
                }
                llItem.isSelected = if (StringUtils.isEmpty(currentOption.source)) {
                    false
                } else {
                    item.source == currentOption.source
                }
            }
        }
    }


    /**
     * Passes empty strings to the same init method a click would use, then rebinds so that no row
     * stays highlighted.
     */
    fun reset() {
        when (currentOption.type) {
            FilterOption.TYPE_AUTO_TYPE -> {
                currentOption.initAutoType("")
            }
            FilterOption.TYPE_PRICE -> {
                currentOption.initPrice("", "")
            }
            FilterOption.TYPE_DISPLACEMENT -> {
                currentOption.initDisplacement("", "")
            }
            FilterOption.TYPE_COLOR -> {
                currentOption.initColor("")
            }
            FilterOption.TYPE_SOURCE -> {
                currentOption.initSource("")
            }
        }
        notifyDataSetChanged()
    }
}
