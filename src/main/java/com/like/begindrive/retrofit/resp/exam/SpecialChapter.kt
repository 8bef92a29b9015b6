/*
 * Groups a list of Chapter and a list of Special into one value.
 */
package com.like.begindrive.retrofit.resp.exam

data class SpecialChapter(
    var chapterList: List<Chapter>,
    var specialList: List<Special>
)
