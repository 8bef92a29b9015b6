/*
 * Binds each row of the business page according to its item type. Type 0 uses the info layout and
 * expects BusinessView data; type 1 uses the car layout and expects CarInfo. These numbers must
 * match those BusinessHomeActivity puts into CommonMultiItemEntity, or the casts fail. Car rows
 * re-read the "compare_ids" preference on every bind, so a write followed by notifyItemChanged is
 * shown at once.
 */
package com.like.begindrive.feature.usedcar.business

import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.like.begindrive.R
import com.like.begindrive.core.ImageShowHelper
import com.like.begindrive.entity.base.CommonMultiItemEntity
import com.like.begindrive.retrofit.resp.store.BusinessView
import com.like.begindrive.retrofit.resp.store.CarInfo
import com.like.begindrive.storage.sp.PropertiesHandler

/**
 * The data may be null. The activity passes null and supplies the list later.
 */
class BusinessHomeAdapter(data: MutableList<CommonMultiItemEntity>?) :
    BaseMultiItemQuickAdapter<CommonMultiItemEntity, BaseViewHolder>(data) {
    init {
        // Registers the layout for each item type; an unregistered type has no layout.
        addItemType(0, R.layout.item_business_info)
        addItemType(1, R.layout.item_filter_car)
    }

    override fun convert(holder: BaseViewHolder, item: CommonMultiItemEntity) {
        when (holder.itemViewType) {
            0 -> {
                val businessView = item.data as BusinessView

                // 1.商家的简介
                val businessInfo = if (StringUtils.isEmpty(businessView.info)) {
                    "商户很懒什么都没写。。。。。"
                } else {
                    businessView.info
                }

                holder.setText(R.id.tvTitle, businessView.name)
                    .setText(R.id.tvLevel, "${businessView.vipLevel}级商家")
                    .setText(R.id.tvAddress, businessView.address)
                    .setText(R.id.tvInfo, businessInfo)
            }
            1 -> {
                val carInfo = item.data as CarInfo
                // Parsed the same way as in the activity, so an empty value gives no ids rather
                // than one blank id.
                val compareIdList = PropertiesHandler.INSTANCE.getValue("compare_ids", "")
                    ?.run {
                        if (StringUtils.isEmpty(this)) {
                            mutableListOf()
                        } else {
                            split(",").toMutableList()
                        }
                    }
                    ?: mutableListOf()
                val ivCar = holder.getView<ImageView>(R.id.ivCar)
                ImageShowHelper.showOssPic(context, carInfo.logo, ivCar)

                holder.setText(R.id.tvTitle, carInfo.title)
                    .setText(R.id.tvInfo, "${carInfo.date} | ${carInfo.distance}万公里 | ${carInfo.locationName}")
                    .setText(R.id.tvPrice, "${carInfo.price}万元")
                val tvCompare = holder.getView<TextView>(R.id.tvCompare)
                // Marked selected only if this car's id, as a string, is in the stored list.
                tvCompare.isSelected = compareIdList.contains(carInfo.id.toString())
            }
        }
    }
}
