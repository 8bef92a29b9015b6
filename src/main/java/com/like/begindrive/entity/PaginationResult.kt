package com.like.begindrive.entity

/**
 * One page of results; total counts every match, not only those in list.
 */
class PaginationResult<T> {
    var total: Long = 0
    var list: MutableList<T> = mutableListOf()
}
