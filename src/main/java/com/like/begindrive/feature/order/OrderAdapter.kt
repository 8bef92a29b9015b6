/*
 * Binds each Order to an item_order row for a RecyclerView, using data given at construction or
 * replaced later by the caller.
 */
package com.like.begindrive.feature.order

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.like.begindrive.R

class OrderAdapter(data: MutableList<Order>?) :
    BaseQuickAdapter<Order, BaseViewHolder>(R.layout.item_order, data) {
    override fun convert(holder: BaseViewHolder, item: Order) {
        // Number and price get fixed prefixes and a yuan suffix; tvIntegral is hidden when jiefen
        // is 0 and shown for any other value.
        holder.setText(R.id.tvOrderNo, "订单号：" + item.code)
            .setText(R.id.tvOrderName, item.orderdescript)
            .setText(R.id.tvOrderPrice, "实付：" + item.payPrice + "元")
            .setGone(R.id.tvIntegral, item.jiefen == 0)
    }
}
