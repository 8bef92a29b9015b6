/*
 * Holds one listed used car's data and maps its numeric location code to a city name through a
 * shared companion list.
 */
package com.like.begindrive.retrofit.resp.store

data class CarInfo(var id: Int,
                   var color: String,
                   var date: String,
                   var dateDiff: String,
                   var distance: Double,
                   var imgs: String,
                   var location: Int,
                   var logo: String,
                   var price: Double,
                   var registDate: String,
                   var remark: String,
                   var sellTimes: Int,
                   var serial: String,
                   var source: Int,
                   var title: String) {

    companion object {
        val locations = mutableListOf("常州", "金坛", "溧阳")
    }

    /**
     * The name of the location code: 1 "常州", 2 "金坛", 3 "溧阳".
     */
    val locationName: String get() {
        // Codes are 1-based, so location 2 reads index 1; any code outside 1..3 throws
        // IndexOutOfBoundsException.
        return locations[location - 1]
    }
}
