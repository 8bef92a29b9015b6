/*
 * Binds Menu items into a RecyclerView, choosing item_menu_text or item_menu_icon by each item's
 * itemType and filling only the view that layout contains.
 */
package com.like.begindrive.widget.toolbar

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.like.begindrive.R

class MenuAdapter(data: MutableList<Menu>?) : BaseMultiItemQuickAdapter<Menu, BaseViewHolder>(data) {
    init {
        addItemType(Menu.TYPE_TEXT, R.layout.item_menu_text)
        addItemType(Menu.TYPE_ICON, R.layout.item_menu_icon)
    }

    /**
     * Switches on the holder's view type, which the multi-item base adapter takes from
     * item.itemType, so the view being set always exists in the inflated layout.
     */
    override fun convert(holder: BaseViewHolder, item: Menu) {
        when (holder.itemViewType) {
            Menu.TYPE_TEXT -> {
                holder.setText(R.id.tv_title, item.title)
            }
            Menu.TYPE_ICON -> {
                holder.setImageResource(R.id.iv_icon, item.iconResId)
            }
        }
    }
}
