/*
 * Holds id, name, logo, geartype, string price, and Double displacement with a separate unit.
 */
package com.like.begindrive.retrofit.resp.store

data class CarCateView(
    var id: Int,
    var displacement: Double,
    var displacementUnit: String,
    var geartype: String,
    var logo: String,
    var name: String,
    var price: String
)
