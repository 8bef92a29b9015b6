/*
 * A key missing from rawResult becomes an empty string, so no property is null.
 */
package com.like.begindrive.feature.pay.ali

/**
 * 支付宝 PayTask.payV2 返回结果
 */
class PayResult(rawResult: Map<String, String>) {
    val resultStatus: String = rawResult["resultStatus"] ?: ""
    val result: String = rawResult["result"] ?: ""
    val memo: String = rawResult["memo"] ?: ""
}
