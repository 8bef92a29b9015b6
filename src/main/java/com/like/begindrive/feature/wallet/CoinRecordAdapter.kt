/*
 * Renders WalletPoint records as coin history rows, and through LoadMoreModule gives the list a
 * load-more footer that WalletActivity drives.
 */
package com.like.begindrive.feature.wallet

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.like.begindrive.R
import com.like.begindrive.retrofit.resp.user.WalletPoint

class CoinRecordAdapter(data: List<WalletPoint>?):
    BaseQuickAdapter<WalletPoint, BaseViewHolder>(R.layout.item_coin_record),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: WalletPoint) {
        // The value gets a fixed coin label appended, so a value of 20 shows as "20金币".
        holder.setText(R.id.tvTitle, item.jifenName)
            .setText(R.id.tvTime, item.createTime)
            .setText(R.id.tvCoin, "${item.jifenValue}金币")
    }
}
