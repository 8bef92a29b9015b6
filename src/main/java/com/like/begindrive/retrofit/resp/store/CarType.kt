/*
 * Represents a car brand entry in a sectioned list, doubling as a section title row when its
 * initial is set.
 */
package com.like.begindrive.retrofit.resp.store

import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.entity.MultiItemEntity

class CarType(var id: Int,
              var dept: Int,
              var initial: String,
              var logo: String,
              var name: String,
              var price: String) : MultiItemEntity {
    companion object {
        const val TYPE_TITLE = 0
        const val TYPE_CAR_TYPE = 1
    }

    override val itemType: Int get() {
        // Recomputed on each read; initial "A" yields TYPE_TITLE, while an empty initial yields
        // TYPE_CAR_TYPE.
        return if (StringUtils.isEmpty(initial)) TYPE_CAR_TYPE else TYPE_TITLE
    }
}
