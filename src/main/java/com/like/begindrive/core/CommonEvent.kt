package com.like.begindrive.core

/**
 * 通用事件流
 */
data class CommonEvent(var eventName: String, var data: Any)
