/*
 * Binds a mixed list of car-filter rows: an options row that shows the active filter chips in a
 * nested wrapping list, and car rows that each show one listing. Both row kinds are registered in
 * init, and convert picks its branch from the holder's view type. LoadMoreModule lets the list
 * load further pages of cars.
 */
package com.like.begindrive.feature.usedcar.carfilter

import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.like.begindrive.R
import com.like.begindrive.core.ImageShowHelper
import com.like.begindrive.retrofit.resp.store.CarFilter
import com.like.begindrive.storage.sp.PropertiesHandler

class CarFilterAdapter(data: MutableList<CarFilter>?) :
    BaseMultiItemQuickAdapter<CarFilter, BaseViewHolder>(data), LoadMoreModule {
    /**
     * One chip adapter is shared by every options row, so each options bind replaces its data with
     * that row's filterOptionList.
     */
    var optionAdapter = FilterOptionAdapter(null)

    init {
        addItemType(CarFilter.TYPE_OPTIONS, R.layout.item_filter_options)
        addItemType(CarFilter.TYPE_CAR, R.layout.item_filter_car)
    }

    override fun convert(holder: BaseViewHolder, item: CarFilter) {
        when (holder.itemViewType) {
            CarFilter.TYPE_OPTIONS -> {
                val lstOptions = holder.getView<RecyclerView>(R.id.lstOptions)
                // Chips flow horizontally and wrap onto a new line when a line fills up.
                lstOptions.layoutManager = ChipsLayoutManager.newBuilder(context)
                    .setOrientation(ChipsLayoutManager.HORIZONTAL)
                    .setRowStrategy(ChipsLayoutManager.STRATEGY_DEFAULT)
                    .build()
                lstOptions.adapter = optionAdapter
                optionAdapter.setNewInstance(item.filterOptionList)
            }
            CarFilter.TYPE_CAR -> {
                //获取已比较数据
                val value = PropertiesHandler.INSTANCE.getValue("compare_ids", "")
                val compareIds = if (StringUtils.isEmpty(value)) {
                    mutableListOf()
                } else {
                    value.split(",").toMutableList()
                }
                val ivCar = holder.getView<ImageView>(R.id.ivCar)

                ImageShowHelper.showOssPic(context, item.carInfo.logo, ivCar)
                holder.setText(R.id.tvTitle, item.carInfo.title)
                    .setText(R.id.tvInfo, "${item.carInfo.date} | ${item.carInfo.distance}万公里 | ${item.carInfo.locationName}")
                    .setText(R.id.tvPrice, "${item.carInfo.price}万元")

                // The compare button shows as selected when this car's id, turned into a string,
                // is among the stored ids; for example, stored "3,17" selects it on car 17.
                holder.getView<TextView>(R.id.tvCompare).isSelected =
                    item.carInfo.id.toString() in compareIds
            }
        }
    }
}
