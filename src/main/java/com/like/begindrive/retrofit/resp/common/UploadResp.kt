/*
 * Holds an upload result: an id and a path, both non-null strings.
 */
package com.like.begindrive.retrofit.resp.common

data class UploadResp(
    var id: String,
    var path: String
)
