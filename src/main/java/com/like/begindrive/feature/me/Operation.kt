/*
 * Holds one menu entry: a numeric id, its label and its icon resource.
 */
package com.like.begindrive.feature.me

data class Operation(var id: Int, var name: String, var iconResId: Int)
