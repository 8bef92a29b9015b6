/*
 * Wraps one list row as a title, a hot-brand group or a single brand; each secondary constructor
 * fixes itemType and fills only its fields.
 */
package com.like.begindrive.retrofit.resp.store

import com.chad.library.adapter.base.entity.MultiItemEntity

class BrandMultiEntity(override val itemType: Int) : MultiItemEntity {

    var title: String = ""
    var key: String = ""
    var hotBrandList: List<Brand> = ArrayList()
    /**
     * Set only by the brand constructor; reading it on other rows throws.
     */
    lateinit var brand: Brand

    constructor(title: String, key: String) : this(TYPE_TITLE) {
        this.title = title
        this.key = key
    }

    constructor(hotBrandList: List<Brand>) : this(TYPE_HOT) {
        this.hotBrandList = hotBrandList
    }

    constructor(brand: Brand) : this(TYPE_BRAND) {
        this.brand = brand
    }


    companion object {
        const val TYPE_TITLE = 0
        const val TYPE_HOT = 1
        const val TYPE_BRAND = 2
    }
}
