/*
 * Holds two mutable Int values, id and resId, as a data class.
 */
package com.like.begindrive.feature.store

data class StoreCate(var id: Int, var resId: Int)
