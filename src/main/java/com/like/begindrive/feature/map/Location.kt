/*
 * Holds a named place with its address and map coordinate point.
 */
package com.like.begindrive.feature.map

import com.baidu.mapapi.model.LatLng

data class Location(
    var name: String,
    var address: String,
    var point: LatLng
)
