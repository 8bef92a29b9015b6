/*
 * Holds an error code, message and generic payload; open for subclassing.
 */
package com.like.begindrive.retrofit.resp

/**
 * 基本返回数据格式：带data
 */
open class CommonResp<T>(var errorCode: Int, var errorMsg: String, var data: T) {
    companion object {
        const val SUCCESS = 0
    }
}
