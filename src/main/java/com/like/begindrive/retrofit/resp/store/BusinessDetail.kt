/*
 * Pairs one BusinessView with the CarInfo list returned beside it.
 */
package com.like.begindrive.retrofit.resp.store

data class BusinessDetail(
    val businessView: BusinessView,
    val cars: List<CarInfo>
)
