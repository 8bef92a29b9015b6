package com.like.begindrive.retrofit.resp.exam

// 提交练习题目的响应体
data class SubmitResp(val code: Int)
