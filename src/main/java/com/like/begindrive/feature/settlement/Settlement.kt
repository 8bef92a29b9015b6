package com.like.begindrive.feature.settlement

/**
 * 理赔信息
 */
data class Settlement(var kemu: String, var secureStatus: Int)
