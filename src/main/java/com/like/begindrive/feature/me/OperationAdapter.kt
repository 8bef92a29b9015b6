/*
 * Binds Operation entries into rows whose layout the caller supplies, setting each row's icon and
 * label. MeFragment uses it for both its grid and its list.
 */
package com.like.begindrive.feature.me

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.like.begindrive.R

class OperationAdapter(layoutResId: Int, data: MutableList<Operation>?) : BaseQuickAdapter<Operation, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: Operation) {
        holder.setImageResource(R.id.ivIcon, item.iconResId).setText(R.id.tvName, item.name)
    }

}
