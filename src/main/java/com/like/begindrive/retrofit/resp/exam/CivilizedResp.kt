/*
 * Pairs two lists that share the CivilizedData record shape, one per field.
 */
package com.like.begindrive.retrofit.resp.exam

data class CivilizedResp(
    var moiveSubCategoryViewList: List<CivilizedData>,
    var wmcxList: List<CivilizedData>
)
