/*
 * Models one used-car filter choice as a type constant, the raw fields that type uses, and a
 * display title. Each init method sets type, stores its raw values and derives title from them.
 * The constructors only route a type to its init method; brand and car-series options are built
 * through initBrand and initType. Init methods do not clear fields set by an earlier call.
 */
package com.like.begindrive.feature.usedcar.carfilter

import com.blankj.utilcode.util.StringUtils

class FilterOption {
    /**
     * Holds one of the TYPE_ constants below; FilterOptionAdapter reads it to pick out the
     * car-series option.
     */
    var type = 0
    var keyword = ""
    var autoType = ""
    /**
     * Text shown on the chip or sort row; every init method sets it.
     */
    var title = ""

    var sort = ""

    var brandId = ""
    var brandName = ""
    var typeId = ""
    var typeName = ""

    var color = ""
    var priceMax = ""
    var priceMin = ""
    var ageMax = ""
    var ageMin = ""
    var mileMax = ""
    var mileMin = ""
    var displacementMax = ""
    var displacementMin = ""
    var sizeType = ""
    var source = ""
    var location = ""

    //<editor-fold desc="constructor">
    constructor() {

    }

    /**
     * Single-value types go to their init method, which also sets type; any other type value
     * leaves all fields at their defaults.
     */
    constructor(
        value: String,
        type: Int
    ) : this() {
        when (type) {
            TYPE_AUTO_TYPE -> {
                initAutoType(autoType = value)
            }
            TYPE_SORT -> {
                initSort(sort = value)
            }
            TYPE_COLOR -> {
                initColor(color = value)
            }
            TYPE_KEYWORD -> {
                initKeyword(value)
            }
            TYPE_SIZE_TYPE -> {
                initSizeType(sizeType = value)
            }
            TYPE_SOURCE -> {
                initSource(source = value)
            }
        }
    }

    /**
     * Range types. An empty min or max leaves that side open. Type is set here and then again by
     * the init call.
     */
    constructor(
        min: String,
        max: String,
        type: Int
    ) : this() {
        this.type = type
        when (type) {
            TYPE_DISPLACEMENT -> {
                initDisplacement(displacementMin = min, displacementMax = max)
            }
            TYPE_AGE -> {
                initAge(ageMin = min, ageMax = max)
            }
            TYPE_MILE -> {
                initMile(mileMin = min, mileMax = max)
            }
            TYPE_PRICE -> {
                initPrice(priceMin = min, priceMax = max)
            }
        }
    }

    fun initAge(ageMin: String, ageMax: String) {
        this.type = TYPE_AGE
        this.ageMin = ageMin
        this.ageMax = ageMax

        title = when {
            StringUtils.isEmpty(ageMin) && !StringUtils.isEmpty(ageMax) -> {//不限——5年以下
                "${ageMax}年以下"
            }
            !StringUtils.isEmpty(ageMin) && StringUtils.isEmpty(ageMax) -> {//6年以上——不限
                "${ageMin}年以上"
            }
            !StringUtils.isEmpty(ageMin) && !StringUtils.isEmpty(ageMax) -> {//1-5年
                "${ageMin}-${ageMax}年"
            }
            else -> "不限"
        }
    }

    fun initAutoType(autoType: String) {
        this.type = TYPE_AUTO_TYPE
        this.autoType = autoType
        // Codes outside 1 to 3 give an empty title.
        title = when (autoType) {
            "1" -> "手动"
            "2" -> "自动"
            "3" -> "手自一体"
            else -> ""
        }
    }

    fun initBrand(brandId: String, brandName: String) {
        this.type = TYPE_BRAND
        this.brandId = brandId
        this.brandName = brandName
        title = brandName
    }

    fun initColor(color: String) {
        this.type = TYPE_COLOR
        this.color = color
        // Codes 1 to 8 map to colour names; anything else, including an empty string, falls to the
        // catch-all title.
        title = when (color) {
            "1" -> "黑"
            "2" -> "白"
            "3" -> "灰"
            "4" -> "红"
            "5" -> "蓝"
            "6" -> "绿"
            "7" -> "黄"
            "8" -> "香槟"
            else -> "其它"
        }
    }

    fun initDisplacement(displacementMin: String, displacementMax: String) {
        this.type = TYPE_DISPLACEMENT
        this.displacementMin = displacementMin
        this.displacementMax = displacementMax
        // Uses the same open-bound rules as age, with an L suffix; for example, ("1.6", "") gives
        // "1.6L以上".
        title = when {
            StringUtils.isEmpty(displacementMin) && !StringUtils.isEmpty(displacementMax) -> {
                "${displacementMax}L以下"
            }
            !StringUtils.isEmpty(displacementMin) && StringUtils.isEmpty(displacementMax) -> {
                "${displacementMin}L以上"
            }
            !StringUtils.isEmpty(displacementMin) && !StringUtils.isEmpty(displacementMax) -> {
                "${displacementMin}L-${displacementMax}L"
            }
            else -> "不限"
        }
    }

    fun initMile(mileMin: String, mileMax: String) {
        this.type = TYPE_MILE
        this.mileMin = mileMin
        this.mileMax = mileMax
        // Values are in 万公里, the same unit as the car row's distance text; for example, ("", "3")
        // gives "3万公里以下".
        title = when {
            StringUtils.isEmpty(mileMin) && !StringUtils.isEmpty(mileMax) -> {
                "${mileMax}万公里以下"
            }
            !StringUtils.isEmpty(mileMin) && StringUtils.isEmpty(mileMax) -> {
                "${mileMin}万公里以上"
            }
            !StringUtils.isEmpty(mileMin) && !StringUtils.isEmpty(mileMax) -> {
                "${mileMin}-${mileMax}万公里"
            }
            else -> "不限"
        }
    }

    fun initKeyword(keyword: String) {
        this.type = TYPE_KEYWORD
        this.keyword = keyword
        // The typed search text is shown as it is.
        title = keyword
    }

    fun initPrice(priceMin: String, priceMax: String) {
        this.type = TYPE_PRICE
        this.priceMin = priceMin
        this.priceMax = priceMax
        // Prices are in 万; for example, ("10", "20") gives "10-20万", and ("10", "") gives "10万以上".
        title = when {
            StringUtils.isEmpty(priceMin) && !StringUtils.isEmpty(priceMax) -> {
                "${priceMax}万以下"
            }
            !StringUtils.isEmpty(priceMin) && StringUtils.isEmpty(priceMax) -> {
                "${priceMin}万以上"
            }
            !StringUtils.isEmpty(priceMin) && !StringUtils.isEmpty(priceMax) -> {
                "${priceMin}-${priceMax}万"
            }
            else -> "不限"
        }
    }

    fun initSizeType(sizeType: String) {
        this.type = TYPE_SIZE_TYPE
        this.sizeType = sizeType
        // Unknown or empty codes fall back to a catch-all title. Source and colour do the same,
        // while autoType and sort give an empty title.
        title = when (sizeType) {
            "1" -> "轿车"
            "2" -> "SUV"
            "3" -> "商务车"
            "4" -> "跑车"
            else -> "其他"
        }
    }

    fun initSource(source: String) {
        this.type = TYPE_SOURCE
        this.source = source
        title = when (source) {
            "1" -> "国产"
            "2" -> "合资"
            "3" -> "进口"
            else -> "其他"
        }
    }

    fun initSort(sort: String) {
        this.type = TYPE_SORT
        this.sort = sort
        // An unknown sort code gives an empty title. FilterSortAdapter matches rows by this sort
        // code, not by the title.
        title = when (sort) {
            "1" -> "最新发布"
            "2" -> "车龄最短"
            "3" -> "里程最短"
            else -> ""
        }
    }

    fun initType(typeId: String, typeName: String) {
        this.type = TYPE_BRAND_SYSTEM
        this.typeId = typeId
        this.typeName = typeName
        // With no series name the title becomes a prompt. FilterOptionAdapter shows the add
        // control instead of delete while typeId is empty.
        title = when {
            StringUtils.isEmpty(typeName) -> "选择车系"
            else -> typeName
        }
    }
    //</editor-fold>

    //<editor-fold desc="companion object">
    companion object {
        /**
         * The values are distinct but not in declaration order; this code only compares them for
         * equality.
         */
        const val TYPE_AGE = 0
        const val TYPE_AUTO_TYPE = 1
        const val TYPE_BRAND = 2
        const val TYPE_BRAND_SYSTEM = 11
        const val TYPE_COLOR = 3
        const val TYPE_DISPLACEMENT = 4
        const val TYPE_KEYWORD = 5
        const val TYPE_LOCATION = 6
        const val TYPE_MILE = 7
        const val TYPE_PRICE = 8
        const val TYPE_SIZE_TYPE = 9
        const val TYPE_SORT = 12
        const val TYPE_SOURCE = 10
    }
    //</editor-fold>
}
