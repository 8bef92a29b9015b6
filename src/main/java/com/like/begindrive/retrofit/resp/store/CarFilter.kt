/*
 * Wraps either a filter-option list or one used car as a list item, with itemType telling the
 * adapter which kind it holds.
 */
package com.like.begindrive.retrofit.resp.store

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.like.begindrive.feature.usedcar.carfilter.FilterOption

class CarFilter : MultiItemEntity {

    companion object {
        const val TYPE_OPTIONS = 0
        const val TYPE_CAR = 1
    }

    override val itemType: Int

    constructor(itemType: Int) {
        this.itemType = itemType
    }

    constructor(filterOptionList: MutableList<FilterOption>) : this(TYPE_OPTIONS) {
        this.filterOptionList = filterOptionList
    }

    constructor(carInfo: CarInfo) : this(TYPE_CAR) {
        this.carInfo = carInfo
    }

    /**
     * Set only by the CarInfo constructor; reading it on a TYPE_OPTIONS item throws.
     */
    lateinit var carInfo: CarInfo// 二手车
    var filterOptionList: MutableList<FilterOption> = arrayListOf()// 二手车 筛选菜单
}
