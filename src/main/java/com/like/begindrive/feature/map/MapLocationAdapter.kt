/*
 * Shows Location items in a RecyclerView list, binding each name and address into an
 * item_map_location row; the coordinate point is not displayed.
 */
package com.like.begindrive.feature.map

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.like.begindrive.R

class MapLocationAdapter(data: MutableList<Location>?) :
    BaseQuickAdapter<Location, BaseViewHolder>(R.layout.item_map_location, data) {
    override fun convert(holder: BaseViewHolder, item: Location) {
        holder.setText(R.id.tvName, item.name).setText(R.id.tvAddress, item.address)
    }
}
