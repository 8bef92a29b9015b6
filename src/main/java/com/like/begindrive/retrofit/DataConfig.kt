/*
 * Holds constant settings for the network layer.
 */
package com.like.begindrive.retrofit

/**
 * 参数设置
 */
class DataConfig {
    /**
     * API_URL can be replaced through a JVM system property, and IMG_BASE_URL is built from it.
     */
    companion object {
        //微信appid
        const val WX_APPID = "YOUR_WX_APPID"

        //api请求地址（JVM 属性 begindrive.api_url 可替换）
        val API_URL: String = System.getProperty("begindrive.api_url", "http://api.service.example/")

        //图片请求地址
        val IMG_BASE_URL = "${API_URL}api/common/download"

        //OSS地址
        const val OSS_BASE_URL = "http://static.service.example/"

        //接口超时的时间
        const val TIMEOUT: Long = 60
    }
}
