/*
 * Holds a response's integer code, message text and raw JSON payload.
 */
package com.like.begindrive.retrofit.resp.common

import org.json.JSONObject

data class CommonData(var code: Int, var msg: String, var data: JSONObject)
