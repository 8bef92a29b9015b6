package com.like.begindrive.retrofit.resp.order

/**
 * @Describe VIP价格
 */
data class VipPrice(
    /**
     * 科目1 小汽车-1
     */
    var CARKM1: String?,
    /**
     * 科目4 小汽车-4
     */
    var CARKM4: String?,
    /**
     * 科目1+4 小汽车-14
     */
    var CARKM14: String?,
    /**
     * 科目1+3+4 小汽车-134
     */
    var CARKM134: String?,
    /**
     * 补学 小汽车-BX
     */
    var CARBX: String?,
    /**
     * 补学 小汽车-BXKM14
     */
    var CARBXKM14: String?,

    /**
     * 科目1 货车-1
     */
    var TRUCKKM1: String?,
    /**
     * 科目4 货车-4
     */
    var TRUCKKM4: String?,
    /**
     * 科目1+4 货车-14
     */
    var TRUCKKM14: String?,

    /**
     * 科目1 客车-1
     */
    var BUSKM1: String?,
    /**
     * 科目4 客车-4
     */
    var BUSKM4: String?,
    /**
     * 科目1+4 客车-14
     */
    var BUSKM14: String?,

    /**
     * 科目1 摩托车-1
     */
    var MOTOKM1: String?,
    /**
     * 科目4 摩托车-4
     */
    var MOTOKM4: String?,
    /**
     * 科目1+4 摩托车-14
     */
    var MOTOKM14: String?
)
