package com.like.begindrive.core

/**
 * Offset and limit of a page; pages count from 1.
 */
class Pagination(currentPage: Int, pageSize: Int) {
    val offset = (currentPage - 1) * pageSize
    val limit = pageSize
}
