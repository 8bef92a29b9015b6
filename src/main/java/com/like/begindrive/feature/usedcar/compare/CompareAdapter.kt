/*
 * Lists cars for comparison and tracks which car ids are ticked. setSelectable switches select
 * mode and empties the selection whenever the mode actually changes. select toggles one id under a
 * cap given by the caller. Each call that changes state rebinds the list, so convert sets every
 * check box from the id list.
 */
package com.like.begindrive.feature.usedcar.compare

import android.widget.CheckBox
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.like.begindrive.R
import com.like.begindrive.core.ImageShowHelper
import com.like.begindrive.core.ModalUtils
import com.like.begindrive.retrofit.resp.store.CarInfo

class CompareAdapter(data: MutableList<CarInfo>?) :
    BaseQuickAdapter<CarInfo, BaseViewHolder>(R.layout.item_compare_car, data) {
    private var compareId: Int = 0
    private var isSelectable = false
    val isSelectMode: Boolean
        get() = isSelectable

    private val selectedCarIdList = mutableListOf<Int>()
    /**
     * Returns the live list, not a copy, so changes made through it alter the selection without a
     * rebind.
     */
    val selectedIds: MutableList<Int>
        get() = selectedCarIdList

    /**
     * Passing the current mode returns early, so the selection survives.
     */
    fun setSelectable(selectable: Boolean) {
        if (isSelectable == selectable) {
            return
        }
        selectedCarIdList.clear()
        this.isSelectable = selectable
        notifyDataSetChanged()
    }

    /**
     * A selected id is always removed, even at the cap. A new id is refused with a toast once the
     * cap is reached. With a cap of 2 and ids 5 and 8 selected, select(9) leaves the list
     * unchanged, while select(8) leaves only 5.
     */
    fun select(selectId: Int, maxSelectCount: Int) {
        if (selectedCarIdList.contains(selectId)) {
            selectedCarIdList.remove(selectId)
        } else {
            if (selectedCarIdList.size >= maxSelectCount) {
                ModalUtils.INSTANCE.showToast("只能选择${maxSelectCount}项")
                return
            }
            selectedCarIdList.add(selectId)
        }
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: CarInfo) {
        val image = holder.getView<ImageView>(R.id.ivCar)
        ImageShowHelper.showOssPic(context, item.logo, image)

        holder.setText(R.id.tvCarName, item.title)
                .setText(R.id.tvInfo, "${item.date} | ${item.distance}万公里 | ${item.locationName}")
                .setText(R.id.tvPrice, "${item.price}万元")

        val checkBox = holder.getView<CheckBox>(R.id.ckCheck)
        // The box's selected state, not its checked state, shows whether this car's id is in the
        // selection.
        checkBox.isSelected = selectedCarIdList.contains(item.id)
    }
}
