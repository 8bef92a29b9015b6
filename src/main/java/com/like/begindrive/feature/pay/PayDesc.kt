/*
 * Holds one benefit card's icon, title and text for the pay screen's grid.
 */
package com.like.begindrive.feature.pay

import androidx.annotation.DrawableRes

data class PayDesc(
    @DrawableRes val iconResId: Int,
    val title: String,
    val desc: String,
)
